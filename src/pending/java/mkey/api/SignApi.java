package mkey.api;

import android.content.Context;

import com.renlelio.mkey.sof.entity.SignResultVo;
import com.renlelio.mkey.sof.interfaces.SignDataCallBack;

/**
 * Argument order is not uniform. signData takes (password, inData), but signDataWithByte and
 * signDataByP7DeWithByte take (inData, password). verifySignedDataByP7De takes (inData, signData),
 * but verifySignedDataByP7DeWithByte takes (signData, inData). Swapped String arguments still
 * compile.
 */
public interface SignApi {
	
	/**
	 * 对指定的字符串进行签名(P1格式)
	 */
	public SignResultVo signData(String password, String inData);
	
	/**
	 * 对指定的字符串进行P7签名
	 */
	public SignResultVo signDataByP7(String password, String inData);

	/**
	 * 验证指定的字符串和签名结果是否相符合(P1格式)
	 */
	public boolean verifySignedData(String inData, String signData, String p7cert);

	/**
	 * The async methods return nothing. Results arrive only through signDataCallBack.
	 */
	public void signStringAsync(String password, SignDataCallBack signDataCallBack);
	
	public void signStringP7Async(String password, SignDataCallBack signDataCallBack);

	/**
	 * 验证指定的字符串和签名结果是否相符合(P7格式)
	 */
	public boolean verifySignedDataByP7(String signData);

	
	/**
	 * 对指定的字符串进行分离签名
	 */
	public SignResultVo signDataByP7De(String password, String inData);

	/**
	 * 验证指定的字符串和分离签名结果是否相符合
	 */
	public boolean verifySignedDataByP7De(String inData,String signData);

	public void signStringP7DeAsync(String password, SignDataCallBack signDataCallBack);
	
	/**
	 * 对指定的字符串进行分离签名(异步)
	 */
	public void signStringDetachedAsync(String password, SignDataCallBack signDataCallBack);
	
	/**
	 * 对指定的字符串进行分离签名(异步)
	 */
	public void signStringDetachedAsyncDe(String password, SignDataCallBack signDataCallBack);

	/**
	 * Takes p7cert where the other P7 signing calls take a password.
	 */
	public SignResultVo signDataByP7WithByte(byte[] inData,String p7cert);
	
	
	public void signBytesP7Async(byte[] inData, SignDataCallBack signDataCallBack);

	/**
	 * 验证指定的字符串和分离签名结果是否相符合(P7格式)
	 */
	public boolean verifySignedDataByP7DeWithByte(String signData,byte[] inData);
	
	/**
	 * 对指定的字符串进行分离签名(P7格式)(异步)
	 */
	public void signBytesP7DeAsync(byte[] inData, SignDataCallBack signDataCallBack);

	
	/**
	 * 验证指定的字符串和签名结果是否相符合(P1格式)
	 */
	public boolean verifySignedDataWithByte(String signData,byte[]inData,String p1cert);
	
	public void verifySignAfterP7Async(byte[] signData, SignDataCallBack signDataCallBack);
	
	/**
	 * 验证指定的字符串和签名结果是否相符合(P1格式)(异步)
	 */
	public void verifyStringAsync(String signData, SignDataCallBack signDataCallBack);
	
	/**
	 * 对指定的字符串进行签名(P1格式)
	 */
	public SignResultVo signDataWithByte(byte[] inData, String password);
	
	public SignResultVo signDataByP7DeWithByte(byte[] inData,String password);

	/**
	 * 对指定的字节流进行签名(P1格式)(异步)
	 */
	public void signBytesAsync(byte[] inData, SignDataCallBack signDataCallBack);
	
	/**
	 * 验证指定的字节流和签名结果是否相符合(P1格式)(异步)
	 */
	public void verifyBytesAsync(byte[] signData, SignDataCallBack signDataCallBack);

	public void signWithBytesAsync(byte[] input, SignDataCallBack signDataCallBack);
	
	/**
	 * 异步签名
	 */
	public void signAsyncWithParams(String signKeyPasswd, String source, String originDN, Long tci_type, String originCertSN, Long callbackKey, String dateTime,String signOrigin);
	
	/**
	 * 释放签名资源
	 */
	public void closeSignSession(Long signSessionHandle) ;
	
	/**
	 * 设置上下文
	 */
	public void setContext(Context ctx);

}
