/*
 * Declares signing and verification in three formats, named P1, ByP7 and ByP7De, each over a
 * String or a byte[] input. Methods returning SignResultVo take a password, or a p7cert in one
 * case. The NoCache and Cached forms take only the data, return void and deliver their result
 * through SignDataCallBack. Every verify method returns a boolean.
 */
package mkey.api;

import android.content.Context;

import com.renlelio.mkey.sof.entity.SignResultVo;
import com.renlelio.mkey.sof.interfaces.SignDataCallBack;

/**
 * Argument order varies: the String signers take password first, and the byte[] signers take
 * inData first. verifySignedData and verifySignedDataByP7De take inData before signData, while the
 * byte[] verifiers take signData first. Where both arguments are Strings, as in signData(password,
 * inData), a swap still compiles.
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
	 * Takes no password, and the result reaches signDataCallBack instead of a return value.
	 */
	public void signDataNoCache(String inData, SignDataCallBack signDataCallBack);
	
	public void signDataByP7NoCache(String inData, SignDataCallBack signDataCallBack);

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

	/**
	 * The ByP7De counterpart of signDataNoCache, with the same callback contract.
	 */
	public void signDataByP7DeNoCache(String inData, SignDataCallBack signDataCallBack);
	
	/**
	 * 对指定的字符串进行分离签名(异步)
	 */
	public void signDataCached(String inData, SignDataCallBack signDataCallBack);
	
	/**
	 * 对指定的字符串进行分离签名(异步)
	 */
	public void signDataByP7Cached(String inData, SignDataCallBack signDataCallBack);

	/**
	 * Unlike the other byte[] signers, takes a p7cert String instead of a password.
	 */
	public SignResultVo signDataByP7WithByte(byte[] inData,String p7cert);
	
	
	public void signDataWithByteNoCache(byte[] inData, SignDataCallBack signDataCallBack);

	/**
	 * 验证指定的字符串和分离签名结果是否相符合(P7格式)
	 */
	public boolean verifySignedDataByP7DeWithByte(String signData,byte[] inData);
	
	/**
	 * 对指定的字符串进行分离签名(P7格式)(异步)
	 */
	public void signDataByP7WithByteNoCache(byte[] inData, SignDataCallBack signDataCallBack);

	
	/**
	 * 验证指定的字符串和签名结果是否相符合(P1格式)
	 */
	public boolean verifySignedDataWithByte(String signData,byte[]inData,String p1cert);
	
	public void signDataByP7DeWithByteNoCache(byte[] inData, SignDataCallBack signDataCallBack);
	
	/**
	 * 验证指定的字符串和签名结果是否相符合(P1格式)(异步)
	 */
	public void signDataByP7DeCached(String inData, SignDataCallBack signDataCallBack);
	
	/**
	 * 对指定的字符串进行签名(P1格式)
	 */
	public SignResultVo signDataWithByte(byte[] inData, String password);
	
	/**
	 * Takes inData before password, the reverse of signDataByP7De(password, inData).
	 */
	public SignResultVo signDataByP7DeWithByte(byte[] inData,String password);

	/**
	 * 对指定的字节流进行签名(P1格式)(异步)
	 */
	public void signDataWithByteCached(byte[] inData, SignDataCallBack signDataCallBack);
	
	/**
	 * 验证指定的字节流和签名结果是否相符合(P1格式)(异步)
	 */
	public void signDataByP7WithByteCached(byte[] inData, SignDataCallBack signDataCallBack);

	/**
	 * The byte[] counterpart of signDataByP7DeCached.
	 */
	public void signDataByP7DeWithByteCached(byte[] inData, SignDataCallBack signDataCallBack);
	
	/**
	 * 异步签名
	 */
	public void configureSignature(String signKeyPasswd, String source, String originDN, Long tci_type, String originCertSN, Long callbackKey, String dateTime,String signOrigin);
	
	/**
	 * 释放签名资源
	 */
	public void setAppHandle(Long appHandle) ;
	
	/**
	 * 设置上下文
	 */
	public void setContext(Context ctx);

}
