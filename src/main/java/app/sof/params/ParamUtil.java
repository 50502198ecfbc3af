/*
 * Checks request parameters held in a String-keyed map, builds a canonical key=value string from
 * such a map, and prepares entity objects. validateParams and buildSignString both copy the keys
 * into a list and sort it, so checks and output follow the same fixed key order whatever the map's
 * own iteration order. validateParams relies on the format checks isEmpty2, isEmail, isIdCard and
 * isMobile and returns a ResultVo at the first failure. buildSignString flattens nested User and
 * Enterprise values through toMap and calls itself on the result. encryptFields rewrites selected
 * string fields of a User or Enterprise in place. No fields are kept, so calls share no state.
 */
package app.sof.params;

import com.renlelio.mkey.sof.entity.EncKeyInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.User;

import app.sof.common.AlgorithmUtil;
import app.sof.cert.core.constants.Constants2;
import app.sof.common.ResultCode;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ParamUtil {

	/**
	 * Copies every field declared on the object's own runtime class, private and static ones
	 * included, into a map keyed by field name. Inherited fields are not included. Returns null
	 * for null input, after logging it.
	 */
	public static Map<String, Object> toMap(Object object) {
		Map<String, Object> map = new HashMap<String, Object>();
		LogUtil.logError("--------进入实体类转map方法------->>", "进入该方法" + object);
		if (object == null) {
			return null;
		}
		// The array order is not guaranteed, which does not matter to buildSignString because it
		// sorts the keys itself.
		Field[] fields = object.getClass().getDeclaredFields();
		Field[] declaredFields = fields;
		try {
			for (int j = 0; j < declaredFields.length; j++) {
				try {
					// Looks the field up again by name, which returns the same field that is
					// already held in the array.
					Field field = object.getClass().getDeclaredField(declaredFields[j].getName());

					// Without this, reading a private field throws IllegalAccessException and that
					// field is left out of the map.
					field.setAccessible(true);

					Object obj = field.get(object);

					// A field holding null still gets an entry with a null value, which
					// buildSignString turns into "name=".
					map.put(declaredFields[j].getName(), obj);

				} catch (NoSuchFieldException e) {
					// Each per-field failure is logged and skips only that field, so the map may
					// come back with some fields missing.
					LogUtil.logError("--------进入实体类转map方法1------->>", "进入该方法" + e.toString());
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					LogUtil.logError("--------进入实体类转map方法2------->>", "进入该方法" + e.toString());
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					LogUtil.logError("--------进入实体类转map方法3------->>", "进入该方法" + e.toString());
					e.printStackTrace();
				}
			}
			return map;
		} catch (SecurityException e) {
			// A SecurityException from setAccessible is not caught by the inner block, so it ends
			// the loop here and the partly filled map is returned.
			e.printStackTrace();
			LogUtil.logError("--------进入实体类转map方法------->>", "进入该方法" + e.toString());
		}
		return map;
	}

	// Lowercase hex of the bytes; null for null or empty input.
	public static String bytesToHex(byte[] bytes) {
		StringBuilder builder = new StringBuilder("");
		// An empty array is treated like null, so callers never receive an empty string.
		if (bytes != null && bytes.length > 0) {
			for (int i = 0; i < bytes.length; i++) {
				// Masking with 0xff stops sign extension: byte -1 would give "ffffffff" as an int,
				// but masked it gives "ff".
				String hex = Integer.toHexString(bytes[i] & 0xff);
				if (hex.length() < 2) {
					// Pads single-digit values so every byte takes exactly two characters, for
					// example byte 10 becomes "0a" and not "a".
					builder.append(0);
				}
				builder.append(hex);
			}
			return builder.toString();
		}
		return null;
	}

	/**
	 * Checks each parameter by its key and its value's class, and returns a result coded SAR_OK
	 * when all of them pass. The first failing parameter, taken in sorted key order, sets its
	 * error code and description and is returned straight away. Keys without a rule pass
	 * unchecked. A null map throws NullPointerException.
	 */
	public static ResultVo validateParams(Map<String, Object> paramsMap) {

		ResultVo resultVo = new ResultVo();
		resultVo.setResultCode(ResultCode.SAR_OK.getCode());
		resultVo.setResultDesc(ResultCode.SAR_OK.getDesc());
		Set<String> set1 = paramsMap.keySet();
		List<String> list = new ArrayList<String>(set1);
		// Sorting makes the check order, and so which error is reported when several parameters
		// are bad, independent of the map implementation.
		Collections.sort(list);
		for (int i = 0; i < list.size(); i++) {
			// Only the comparison key is trimmed; the value is still read with the untrimmed key,
			// so " pin " is checked under the "pin" rules.
			String key = list.get(i).trim();
			Object value = paramsMap.get(list.get(i));

			// A null value fails whatever its key, because it has no class to choose a rule by.
			if (value == null) {
				LogWriter.writeLog("checkSOFParams:" + "Object value = paramsMap.get(list.get(i));", null, "value == null-->" + ResultCode.SAR_IN_DATA_ERR.getDesc(), false);

				resultVo.setResultCode(ResultCode.SAR_IN_DATA_ERR.getCode());
				resultVo.setResultDesc(ResultCode.SAR_IN_DATA_ERR.getDesc());
				return resultVo;
			}
			
			// Uses exact class equality, so a subclass of any type tested here matches no branch
			// and passes.
			if (value.getClass() == String.class) {
				String valueStr = (String) value;
				// Any empty string fails, even under keys with no further rule; a string of spaces
				// is not empty and passes this test.
				if (isEmpty2(valueStr) == true) {
					LogWriter.writeLog("checkSOFParams:" + "String.class:isEmpty(valueStr)", null, ResultCode.SAR_IN_DATA_ERR.getDesc(), false);
					resultVo.setResultCode(ResultCode.SAR_IN_DATA_ERR.getCode());
					resultVo.setResultDesc(ResultCode.SAR_IN_DATA_ERR.getDesc());
					return resultVo;
				}
				// Length limits count UTF-16 chars: userCN at most 128, businessUserName 32,
				// businessNO and certApplyNO 16, while pin needs at least 6.
				if ("userCN".equals(key) == true) {
					if (valueStr.length() > 128) {
						LogWriter.writeLog("checkSOFParams:" + "String.class:userCN", null, ResultCode.SAR_IN_DATA_LEN_ERR.getDesc(), false);
						resultVo.setResultCode(ResultCode.SAR_IN_DATA_LEN_ERR.getCode());
						resultVo.setResultDesc(ResultCode.SAR_IN_DATA_LEN_ERR.getDesc());
						return resultVo;
					}
				}
				if ("pin".equals(key) == true) {
					// A placeholder pin skips every remaining string rule and moves on to the next
					// key, so its length is never checked.
					if ((Constants2.PIN_PLACEHOLDER.equals(valueStr) == true) || (Constants2.PIN_PLACEHOLDER_ALT.equals(valueStr) == true)) {
							continue;
					}
					if (valueStr.length() < 6) {
						LogWriter.writeLog("checkSOFParams:" + "String.class:pin", null, ResultCode.SAR_IN_DATA_LEN_ERR.getDesc(), false);
						resultVo.setResultCode(ResultCode.SAR_IN_DATA_LEN_ERR.getCode());
						resultVo.setResultDesc(ResultCode.SAR_IN_DATA_LEN_ERR.getDesc());
						return resultVo;
					}
				}
				if ("businessUserName".equals(key) == true) {
					if (valueStr.length() > 32) {
						LogWriter.writeLog("checkSOFParams:" + "String.class:businessUserName", null, ResultCode.SAR_IN_DATA_LEN_ERR.getDesc(), false);
						resultVo.setResultCode(ResultCode.SAR_IN_DATA_LEN_ERR.getCode());
						resultVo.setResultDesc(ResultCode.SAR_IN_DATA_LEN_ERR.getDesc());
						return resultVo;
					}
				}
				if ("businessNO".equals(key) == true) {
					if (valueStr.length() > 16) {
						LogWriter.writeLog("checkSOFParams:" + "String.class:businessNO", null, ResultCode.SAR_IN_DATA_LEN_ERR.getDesc(), false);
						resultVo.setResultCode(ResultCode.SAR_IN_DATA_LEN_ERR.getCode());
						resultVo.setResultDesc(ResultCode.SAR_IN_DATA_LEN_ERR.getDesc());
						return resultVo;
					}
				}
				if ("certApplyNO".equals(key) == true) {
					if (valueStr.length() > 16) {
						LogWriter.writeLog("checkSOFParams:" + "String.class:certApplyNO", null, ResultCode.SAR_IN_DATA_LEN_ERR.getDesc(), false);
						resultVo.setResultCode(ResultCode.SAR_IN_DATA_LEN_ERR.getCode());
						resultVo.setResultDesc(ResultCode.SAR_IN_DATA_LEN_ERR.getDesc());
						return resultVo;
					}
				}
				// The AlgorithmUtil lookups are used only as membership tests: a null result means
				// the name is not recognised and yields SAR_ALGO_TYPE_ERR; the resolved name is
				// discarded.
				if ("asyAlg".equals(key) == true) {
					String asyAlg = AlgorithmUtil.getAsymmetricAlg(valueStr);
					if (asyAlg == null) {
						LogWriter.writeLog("checkSOFParams:" + "String.class:asyAlg", null, ResultCode.SAR_ALGO_TYPE_ERR.getDesc(), false);
						resultVo.setResultCode(ResultCode.SAR_ALGO_TYPE_ERR.getCode());
						resultVo.setResultDesc(ResultCode.SAR_ALGO_TYPE_ERR.getDesc());
						return resultVo;
					}
				}
				if ("symAlg".equals(key) == true) {
					String asyAlg = AlgorithmUtil.getSymmetricAlg(valueStr);
					if (asyAlg == null) {
						LogWriter.writeLog("checkSOFParams:" + "String.class:symAlg", null, ResultCode.SAR_ALGO_TYPE_ERR.getDesc(), false);
						resultVo.setResultCode(ResultCode.SAR_ALGO_TYPE_ERR.getCode());
						resultVo.setResultDesc(ResultCode.SAR_ALGO_TYPE_ERR.getDesc());
						return resultVo;
					}
				}
				if ("signAlg".equals(key) == true) {
					String asyAlg = AlgorithmUtil.getSignAlg(valueStr);
					if (asyAlg == null) {
						LogWriter.writeLog("checkSOFParams:" + "String.class:signAlg", null, ResultCode.SAR_ALGO_TYPE_ERR.getDesc(), false);
						resultVo.setResultCode(ResultCode.SAR_ALGO_TYPE_ERR.getCode());
						resultVo.setResultDesc(ResultCode.SAR_ALGO_TYPE_ERR.getDesc());
						return resultVo;
					}
				}
				// "algorithm" is checked against the same asymmetric list as "asyAlg".
				if ("algorithm".equals(key) == true) {
					String asyAlg = AlgorithmUtil.getAsymmetricAlg(valueStr);
					if (asyAlg == null) {
						LogWriter.writeLog("checkSOFParams:" + "String.class:asyAlg", null, ResultCode.SAR_ALGO_TYPE_ERR.getDesc(), false);
						resultVo.setResultCode(ResultCode.SAR_ALGO_TYPE_ERR.getCode());
						resultVo.setResultDesc(ResultCode.SAR_ALGO_TYPE_ERR.getDesc());
						return resultVo;
					}
				}
			} else if ((value.getClass() == Integer.class) || (value.getClass() == Integer.TYPE)) {
				// The flag is created again for each Integer value, so a match found for one key
				// never counts for another.
				boolean flag = false;
				int valueInt = ((Integer) value).intValue();
				if ("algKeyLen".equals(key) == true) {
					// Only the three listed key lengths pass; for example 4096 finds no match, the
					// flag stays false and SAR_IN_DATA_ERR is returned.
					int[] tempArray = { Constants2.ALG_KEY_LEN_SM2, Constants2.ALG_KEY_LEN_RSA1024, Constants2.ALG_KEY_LEN_RSA2048 };
					for (int j = 0; j < tempArray.length; j++) {
						if (tempArray[j] == valueInt) {
							flag = true;
							break;
						}
					}
					if (flag != true) {
						LogWriter.writeLog("checkSOFParams:" + "Integer.class:if(algKeyLen.equals(key)公钥模长", null, ResultCode.SAR_IN_DATA_ERR.getDesc(), false);
						resultVo.setResultCode(ResultCode.SAR_IN_DATA_ERR.getCode());
						resultVo.setResultDesc(ResultCode.SAR_IN_DATA_ERR.getDesc());
						return resultVo;
					}
				} else if ("month".equals(key) == true) {
					// Zero passes; only negative month counts fail.
					if (valueInt < 0) {
						LogWriter.writeLog("checkSOFParams:" + "Integer.class:month月份", null, ResultCode.SAR_IN_DATA_ERR.getDesc(), false);
						resultVo.setResultCode(ResultCode.SAR_IN_DATA_ERR.getCode());
						resultVo.setResultDesc(ResultCode.SAR_IN_DATA_ERR.getDesc());
						return resultVo;
					}
				} else if ("userInfoType".equals(key) == true) {
					// Inclusive range, so 1 and 19 pass and 0 or 20 fail.
					if ((valueInt < 1) || (valueInt > 19)) {
						LogWriter.writeLog("checkSOFParams:" + "Integer.class:userInfoType证书信息项类型", null, ResultCode.SAR_IN_DATA_ERR.getDesc(), false);
						resultVo.setResultCode(ResultCode.SAR_IN_DATA_ERR.getCode());
						resultVo.setResultDesc(ResultCode.SAR_IN_DATA_ERR.getDesc());
						return resultVo;
					}
				} else if ("signDataType".equals(key) == true) {
					// signDataType must be 1, 2 or 3, and p7Type below must be 0 or 1.
					int[] tempArray = { 1, 2, 3 };
					for (int j = 0; j < tempArray.length; j++) {
						if (tempArray[j] == valueInt) {
							flag = true;
							break;
						}
					}
					if (flag != true) {
						LogWriter.writeLog("checkSOFParams:" + "Integer.class:signDataType 签名包 签名信息类型：1 原文、2 签名值、3 签名证书", null, ResultCode.SAR_IN_DATA_ERR.getDesc(), false);
						resultVo.setResultCode(ResultCode.SAR_IN_DATA_ERR.getCode());
						resultVo.setResultDesc(ResultCode.SAR_IN_DATA_ERR.getDesc());
						return resultVo;
					}
				} else if ("p7Type".equals(key) == true) {
					int[] tempArray = { 0, 1 };
					for (int j = 0; j < tempArray.length; j++) {
						if (tempArray[j] == valueInt) {
							flag = true;
							break;
						}
					}
					if (flag != true) {
						LogWriter.writeLog("checkSOFParams:" + "Integer.class:p7Type p7签名包 签名信息类型:0 attached、1 detached", null, ResultCode.SAR_IN_DATA_ERR.getDesc(), false);
						resultVo.setResultCode(ResultCode.SAR_IN_DATA_ERR.getCode());
						resultVo.setResultDesc(ResultCode.SAR_IN_DATA_ERR.getDesc());
						return resultVo;
					}
				}
			} else if ((value.getClass() == Long.class) || (value.getClass() == Long.TYPE)) {
				long valueLong = ((Long) value).longValue();
				// certStatus must equal one of the three status constants; other Long keys are not
				// checked.
				if ("certStatus".equals(key) == true) {
					long[] tempArray = { Constants2.CERT_STATUS_VALID, Constants2.CERT_STATUS_SUSPENDED, Constants2.CERT_STATUS_REVOKED };
					boolean flag = false;
					for (int j = 0; j < 3; j++) {
						if (tempArray[j] == valueLong) {
							flag = true;
							break;
						}
					}
					if (flag != true) {
						LogWriter.writeLog("checkSOFParams:" + "Long.class:certStatus证书状态", null, ResultCode.SAR_IN_DATA_ERR.getDesc(), false);
						resultVo.setResultCode(ResultCode.SAR_IN_DATA_ERR.getCode());
						resultVo.setResultDesc(ResultCode.SAR_IN_DATA_ERR.getDesc());
						return resultVo;
					}
				}
			} else if (value.getClass() == User.class) {
				// A User must have a non-empty name of at most 150 chars; its other fields are
				// checked only when they are non-empty.
				User user = (User) value;
				String userName = user.getUserName();
				int cardType = user.getCardType();
				String cardNo = user.getCardNo();
				String phoneNo = user.getMobile();
				String email = user.getEmail();
				if (isEmpty2(userName) == true) {
					LogWriter.writeLog("checkSOFParams:" + "User.class:userName", null, ResultCode.SAR_IN_DATA_ERR.getDesc(), false);
					resultVo.setResultCode(ResultCode.SAR_IN_DATA_ERR.getCode());
					resultVo.setResultDesc(ResultCode.SAR_IN_DATA_ERR.getDesc());
					return resultVo;
				}
				if (userName.length() > 150) {
					LogWriter.writeLog("checkSOFParams:" + "User.class:userName.length()", null, ResultCode.SAR_IN_DATA_ERR.getDesc(), false);
					resultVo.setResultCode(ResultCode.SAR_IN_DATA_LEN_ERR.getCode());
					resultVo.setResultDesc(ResultCode.SAR_IN_DATA_LEN_ERR.getDesc());
					return resultVo;
				}
				// The card type picks which fields are checked: with an ID-card type only cardNo
				// is matched against isIdCard, otherwise only mobile and email are tested and
				// cardNo is not.
				if (cardType == Constants2.CARD_TYPE_ID_CARD) {
					if (((isEmpty2(cardNo) == false)) && (isIdCard(cardNo) == false)) {
						LogWriter.writeLog("checkSOFParams:" + "User.class:cardType身份证校验", null, ResultCode.SAR_IN_DATA_ERR.getDesc(), false);
						resultVo.setResultCode(ResultCode.SAR_IN_DATA_ERR.getCode());
						resultVo.setResultDesc(ResultCode.SAR_IN_DATA_ERR.getDesc());
						return resultVo;
					}
				} else {
					if (((isEmpty2(phoneNo) == false)) && (isMobile(phoneNo) == false)) {
						LogWriter.writeLog("checkSOFParams:" + "User.class:phoneNo手机号校验", null, ResultCode.SAR_IN_DATA_ERR.getDesc(), false);
						resultVo.setResultCode(ResultCode.SAR_IN_DATA_ERR.getCode());
						resultVo.setResultDesc(ResultCode.SAR_IN_DATA_ERR.getDesc());
						return resultVo;
					}
					if (((isEmpty2(email) == false)) && (isEmail(email) == false)) {
						LogWriter.writeLog("checkSOFParams:" + "User.class:email邮箱校验", null, ResultCode.SAR_IN_DATA_ERR.getDesc(), false);
						resultVo.setResultCode(ResultCode.SAR_IN_DATA_ERR.getCode());
						resultVo.setResultDesc(ResultCode.SAR_IN_DATA_ERR.getDesc());
						return resultVo;
					}
				}
			} else if (value.getClass() == Enterprise.class) {
				Enterprise enterprise = (Enterprise) value;
				String entName = enterprise.getEntName();
				int contactCardType = enterprise.getContactCardType();
				String cardNo = enterprise.getContactCardNo();
				String phoneNo = enterprise.getContactMoblie();
				String email = enterprise.getContactEmail();
				// Same scheme as User, with a 200-char name limit and the contact fields in place
				// of the user's own.
				if (isEmpty2(entName) == true) {
					LogWriter.writeLog("checkSOFParams:" + "Enterprise.class:entName校验", null, ResultCode.SAR_IN_DATA_ERR.getDesc(), false);
					resultVo.setResultCode(ResultCode.SAR_IN_DATA_ERR.getCode());
					resultVo.setResultDesc(ResultCode.SAR_IN_DATA_ERR.getDesc());
					return resultVo;
				}
				if (entName.length() > 200) {
					LogWriter.writeLog("checkSOFParams:" + "Enterprise.class:entName", null, ResultCode.SAR_IN_DATA_LEN_ERR.getDesc(), false);
					resultVo.setResultCode(ResultCode.SAR_IN_DATA_LEN_ERR.getCode());
					resultVo.setResultDesc(ResultCode.SAR_IN_DATA_LEN_ERR.getDesc());
					return resultVo;
				}
				if (contactCardType == Constants2.CARD_TYPE_ID_CARD) {
					if (isEmpty2(cardNo) == false) {
						if (isIdCard(cardNo) == false) {
							LogWriter.writeLog("checkSOFParams:" + "Enterprise.class:cardNo身份证校验", null, ResultCode.SAR_IN_DATA_ERR.getDesc(), false);
							resultVo.setResultCode(ResultCode.SAR_IN_DATA_ERR.getCode());
							resultVo.setResultDesc(ResultCode.SAR_IN_DATA_ERR.getDesc());
							return resultVo;
						}
					}
				} else {
					if (isEmpty2(phoneNo) == false) {
						if (isMobile(phoneNo) == false) {
							LogWriter.writeLog("checkSOFParams:" + "Enterprise.class:phoneNo手机号校验", null, ResultCode.SAR_IN_DATA_ERR.getDesc(), false);
							resultVo.setResultCode(ResultCode.SAR_IN_DATA_ERR.getCode());
							resultVo.setResultDesc(ResultCode.SAR_IN_DATA_ERR.getDesc());
							return resultVo;
						}
					}
					if (isEmpty2(email) == false) {
						if (isEmail(email) == false) {
							LogWriter.writeLog("checkSOFParams:" + "Enterprise.class:email邮箱校验", null, ResultCode.SAR_IN_DATA_ERR.getDesc(), false);
							resultVo.setResultCode(ResultCode.SAR_IN_DATA_ERR.getCode());
							resultVo.setResultDesc(ResultCode.SAR_IN_DATA_ERR.getDesc());
							return resultVo;
						}
					}
				}
			} else if (value.getClass() == EncKeyInfo.class) {
				EncKeyInfo encKeyInfo = (EncKeyInfo) value;
				String encKey = encKeyInfo.getEncKey();
				String encKeyType = encKeyInfo.getEncKeyType();
				// Both the key and its type must be non-empty; neither value's content is checked
				// any further.
				if ((isEmpty2(encKey) == true) || (isEmpty2(encKeyType) == true)) {
					LogWriter.writeLog("checkSOFParams:" + "EncKeyInfo.class:encKey校验|encKeyType校验 为空判断", null, ResultCode.SAR_IN_DATA_ERR.getDesc(), false);
					resultVo.setResultCode(ResultCode.SAR_IN_DATA_ERR.getCode());
					resultVo.setResultDesc(ResultCode.SAR_IN_DATA_ERR.getDesc());
					return resultVo;
				}
			}
		}
		// Reached only when no parameter failed, so the SAR_OK code set at the start is still in
		// place.
		return resultVo;
	}

	/**
	 * Encodes str with the charset named by ccode, or gb2312 when ccode is null or empty. Every
	 * exception is swallowed, so an unknown charset name or a null str returns null rather than
	 * throwing.
	 */
	public static byte[] getBytes(String str, String ccode) {
		String charenc = "gb2312";
		if (!isEmpty2(ccode)) {
			charenc = ccode;
		}
		byte[] by = null;
		try {
			String s = str;
			byte[] b = s.getBytes(charenc);
			by = b;
		} catch (Exception ex) {
		}
		return by;
	}

	public static boolean isEmail(String email) {
		if (isEmpty2(email)) {
			return false;
		}
		return email.matches("^[a-zA-Z0-9]+([_|\\-|\\.][a-zA-Z0-9]+)*@[a-zA-Z0-9]+([_|\\-|\\.][a-zA-Z0-9]+)*(\\.[a-zA-Z]{2,3})+$");
	}

	/**
	 * Only null and zero length count as empty; whitespace does not, and no trimming is done.
	 */
	public static boolean isEmpty2(String str) {
		return (str == null) || (str.length() == 0);
	}

	public static boolean isIdCard(String idCard) {
		if (isEmpty2(idCard)) {
			return false;
		}

		// matches() must cover the whole string in one of two shapes: 15 digits with a leading
		// non-zero digit, or 18 chars made of six digits, a four-digit year starting with a
		// non-zero digit, month, day and four digits or three digits plus X or x.
		return idCard.matches("^(^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}$)|(^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])((\\d{4})|\\d{3}[Xx])$)$");
	}

	public static boolean isMobile(String mobile) {
		if (isEmpty2(mobile)) {
			return false;
		}
		// Exactly 11 digits with a leading 1; spaces, a "+" or a country prefix make it fail.
		return mobile.matches("^1\\d{10}$");
	}

	// Joins the parameters, sorted by key, as key=value pairs separated by '&'.
	public static String buildSignString(Map<String, Object> paramsMap) {
		// A nested User or Enterprise value is flattened into its own sorted pairs and inserted
		// after its key, so {"b":2,"a":"x"} gives "a=x&b=2", and a User under "u" gives "u="
		// followed by that user's '&'-joined fields.
		String signString = "";
		try {
			Set<String> set1 = paramsMap.keySet();
			List<String> list = new ArrayList<String>(set1);
			Collections.sort(list);
			// Dates are rendered as 14 digits, year first down to seconds, in the JVM's default
			// time zone.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			for (int i = 0; i < list.size(); i++) {
				String key = list.get(i);
				Object value = paramsMap.get(list.get(i));
				// A null value still contributes its key, giving "key=" with nothing after it.
				if (value == null) {
					signString = signString + key + "=";
				} else if (value.getClass() == String.class) {
					String temp = (String) value;
					// Strings that read "null" or "NULL" are left out with no pair written; an
					// empty string is kept as "key=".
					if ((temp == null) || (temp.equals("null") == true) || (temp.equals("NULL") == true)) {
						continue;
					}
					signString = signString + key + "=" + value;
				} else if ((value.getClass() == Integer.class) || (value.getClass() == Integer.TYPE)) {
					Integer temp = (Integer) value;
					signString = signString + key + "=" + Integer.toString(temp.intValue());
				} else if ((value.getClass() == Long.class) || (value.getClass() == Long.TYPE)) {
					Long temp = (Long) value;
					signString = signString + key + "=" + Long.toString(temp.longValue());
				} else if ((value.getClass() == Double.class) || (value.getClass() == Double.TYPE)) {
					Double temp = (Double) value;
					signString = signString + key + "=" + Double.toString(temp.doubleValue());
				} else if (value.getClass() == Date.class) {
					signString = signString + key + "=" + sdf.format((Date) value);
				} else if (value.getClass() == User.class) {
					LogUtil.logError("--------进入转换user方法------->>", "进入该方法");
					// Recursion goes as deep as User or Enterprise fields that themselves hold
					// User or Enterprise objects; other field types follow the same rules as
					// top-level values.
					Map<String, Object> userMap = toMap(value);
					signString = signString + key + "=" + buildSignString(userMap);
				} else if (value.getClass() == Enterprise.class) {
					Map<String, Object> userMap = toMap(value);
					signString = signString + key + "=" + buildSignString(userMap);
				}
				// The separator is decided by position in the sorted list, not by whether a pair
				// was written.
				if (i != list.size() - 1) {
					signString = signString + "&";
				}
			}
		} catch (Exception e) {
			// Any exception throws away the partial result and returns an empty string, so callers
			// cannot tell a failure from an empty map.
			e.printStackTrace();
			signString = "";
		}
		return signString;
	}

	/**
	 * For a User or Enterprise, passes each non-empty string field of a fixed set through
	 * aesCipher.decrypt and stores the result back on the same object, which is then returned. Any
	 * other type comes back unchanged, and a null argument throws at getClass().
	 */
	public static Object encryptFields(Object obj) {
		AesCipher aesCipher = AesCipher.getInstance();
		if (obj.getClass() == User.class) {
			User user = (User) obj;
			if (user != null) {
				String userName = user.getUserName();
				String cardNo = user.getCardNo();
				String mobile = user.getMobile();
				// Fields are rewritten one at a time, so an exception part way through leaves the
				// earlier fields already replaced even though null is returned.
				try {
					if (isEmpty2(userName) == false) {
						userName = aesCipher.decrypt(userName);
						user.setUserName(userName);
					}
					if (isEmpty2(cardNo) == false) {
						cardNo = aesCipher.decrypt(cardNo);
						user.setCardNo(cardNo);
					}

					if (isEmpty2(mobile) == false) {
						mobile = aesCipher.decrypt(mobile);
						user.setMobile(mobile);
					}
				} catch (Exception e) {
					return null;
				}
			}
			return user;
		} else if (obj.getClass() == Enterprise.class) {
			Enterprise enterprise = (Enterprise) obj;
			if (enterprise != null) {
				String entCrediCode = enterprise.getEntCreditCode();
				String entRegNo = enterprise.getEntRegNo();
				String entOrgCode = enterprise.getEntOrgCode();
				String entTINNo = enterprise.getEntTINNo();
				try {
					// The four registration and tax identifiers are handled; the enterprise name
					// and contact fields are left as they are.
					if (isEmpty2(entCrediCode) == false) {
						entCrediCode = aesCipher.decrypt(entCrediCode);
						enterprise.setEntCreditCode(entCrediCode);
					}
					if (isEmpty2(entRegNo) == false) {
						entRegNo = aesCipher.decrypt(entRegNo);
						enterprise.setEntRegNo(entRegNo);
					}

					if (isEmpty2(entOrgCode) == false) {
						entOrgCode = aesCipher.decrypt(entOrgCode);
						enterprise.setEntOrgCode(entOrgCode);
					}
					if (isEmpty2(entTINNo) == false) {
						entTINNo = aesCipher.decrypt(entTINNo);
						enterprise.setEntTINNo(entTINNo);
					}
				} catch (Exception e) {
					return null;
				}
			}
			return enterprise;
		} else {
			// Objects of any other class, subclasses of User or Enterprise included, are returned
			// as given.
			return obj;
		}
	}
}
