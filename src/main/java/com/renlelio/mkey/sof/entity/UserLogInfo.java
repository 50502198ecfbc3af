/*
 * One operation-log entry with public fields and plain accessors. operation and result are int
 * codes and certNo is a long, so each of these three defaults to 0. code, failReason and
 * operationTime stay Strings with no parsing.
 */
package com.renlelio.mkey.sof.entity;

/** One row of the operation log (user_log_info). */
public class UserLogInfo {
    public String businessUserName;
    public int operation;
    public int result;
    public String code;
    public String failReason;
    public String operationTime;
    /**
     * A long here, while ApplyCertResultVo and CertInfo carry certificate numbers as Strings.
     */
    public long certNo;

    public String getBusinessUserName() {
        return businessUserName;
    }

    public void setBusinessUserName(String businessUserName) {
        this.businessUserName = businessUserName;
    }

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public String getOperationTime() {
        return operationTime;
    }

    public void setOperationTime(String operationTime) {
        this.operationTime = operationTime;
    }

    public long getCertNo() {
        return certNo;
    }

    public void setCertNo(long certNo) {
        this.certNo = certNo;
    }

    @Override
    public String toString() {
        // Joins every field in declaration order with commas, and a null prints as "null": a new
        // instance gives UserLogInfo{null,0,0,null,null,null,0}.
        return "UserLogInfo{" + businessUserName + "," + operation + "," + result + "," + code + "," + failReason + "," + operationTime + "," + certNo + "}";
    }
}
