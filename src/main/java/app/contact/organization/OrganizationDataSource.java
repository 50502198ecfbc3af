package app.contact.organization;

import com.quaralia.app.v820.main.contact.bean.OrganizationBean;

import app.net.ResponseCallback;

/**
 * 组织架构的数据源
 */
public interface OrganizationDataSource {
    /**
     * 加载组织架构的数据
     *
     * @param callback 返回具体的内容
     * @param type     类型，0：本地，其他：远程
     */
    void loadOrganizations(ResponseCallback<OrganizationBean> callback, int type);

    /**
     * 设置OuGuid
     */
    void setOuGuidAndDimensionGuid(String parentOuGuid, String dimensionGuid);
}
