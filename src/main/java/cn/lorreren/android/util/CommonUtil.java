/*
 * Static helpers that prepare device data for sending: several reversible byte-scrambling
 * encoders, AES encryption with hex output, per-character Base64 packing, request parameter
 * building, and readers for battery statistics, proxy settings and screen brightness.
 * buildRequestParams feeds its payload through encodeWithRandom, which, like encodeWithHash, first
 * passes the key through md5. aesEncrypt and aesDecrypt derive their key in the same way, and
 * aesDecrypt undoes the hex text through decodeHex. encryptLocal and decryptLocal are used as a
 * pair, with decryptLocal accepting only five pieces. Only getBatteryStats needs an instance,
 * because it uses the Context and the battery service bound in the constructor.
 */
package cn.lorreren.android.util;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Parcel;
import android.os.ServiceManager;
import android.provider.Settings;
import android.util.Base64;

import cn.lorreren.android.FMAgent;
import cn.lorreren.android.common.ByteCodec;
import cn.lorreren.android.common.CompatUtil;
import cn.lorreren.android.common.Logger;

import com.android.internal.app.IBatteryStats;
import com.android.internal.os.BatteryStatsImpl;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.json.JSONException;
import org.json.JSONObject;

public final class CommonUtil {
    public static BatteryStatsImpl batteryStats = null;

    // 构造方法中初始化的变量
    private Context context;
	/**
	 * Binder proxy to the "batteryinfo" system service; it stays null when that service is not
	 * registered, which getBatteryStats checks before use.
	 */
	private IBatteryStats batteryStatsService;

	public CommonUtil(Context context) {
		super();
		this.context = context;
		batteryStatsService = IBatteryStats.Stub.asInterface(ServiceManager.getService("batteryinfo"));
	}

	/**
	 * Calls the method with a null receiver, so only static methods work; a null method, any
	 * invocation failure and a void method all give null.
	 */
	public static Object invokeMethod(Method method, Object[] args) {
		Object result = null;
		if (method != null) {
			try {
				result = method.invoke(null, args);
			} catch (Exception e) {
				Logger.d("ClassUtil", "invoke请求执行失败！");
				if (Logger.debugEnabled) e.printStackTrace();
			}
		}
		return result;
	}
	
	public static String intToIp(int ip) {
		// 低字节在前
		return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + (ip >>> 24);
	}
	
	
    /**
     * <p>数据混淆和加密方法，数据采用base64进行处理，否则在传送过程中，有不能识别的字符导致传送失败</p>
     * 
     * <p>混淆方案如下：</p>
     * 
     * 首个字节保存密钥，后续根据密钥按规则对原文进行处理
     * 
     * @param data :数据源
     * @param key 用来加密的密钥，需要与解密端保持一致
     * @return 加密后的结果
     */
    public static String encodeWithHash(String data , String key) {
        if (data == null || key == null) {
            return null;
        }
        
        String encodeData = null;

        // 随机产生一个0-210的数据作为密钥字节
        Random random = new Random();
        // The last digit of keyByte's digit sum picks the padding length, e.g. keyByte 123 gives 6
        // and keyByte 89 gives 17, reduced to 8.
        int keyByte = random.nextInt(1000) % 211;
        int warnLen = (keyByte / 100 + (keyByte % 100) / 10 + keyByte % 10);
        if (warnLen >= 10) {
            warnLen = warnLen / 10 + warnLen % 10;
        }
        
        // 对密钥取摘要后再进行混淆计算
        key = md5(key).toUpperCase();
        byte[] _data = data.getBytes();
        byte[] _key = key.getBytes();
        
        
        int len = _data.length;
        // The number of key characters usable as row keys; one key character is used per row.
        int keyLen = key.length() - warnLen;

        int numX
        ,numY;
        
        byte[] byteCode = new byte[len + 2];
        byteCode[0] = (byte)(keyByte);

        if (len < keyLen) {
            numX = 1;
            numY = len;
        } else {
        	// Picks numX columns per row so that the rows fit in keyLen, then numY rows of that
        	// width; e.g. len 50 and keyLen 26 give numX 2 and numY 25.
        	numX = len % keyLen == 0 ? len / keyLen : len / keyLen + 1;
            numY = len % numX == 0 ? len / numX : len / numX + 1;
            
        }
        
        // 记录行数（与密钥异或）
        byteCode[byteCode.length-1] = (byte)(numY ^ keyByte);
        // The rows are filled in input order, so the merge below writes each masked byte back at
        // its original position offset by one; bytes past len in the last row stay zero and are
        // not copied.
        byte _byte[][] = new byte[numY][];
        
        // 逐行xor计算
        for (int i = 0, pos = 0; i < numY; i++) {
            _byte[i] = new byte[numX];
            for (int j = 0; pos < len && j < numX; j++, pos++) {
                // Each byte is masked with its row's key character XOR keyByte and with its column
                // index XOR 0xB4, so the decoder needs numY (stored in the last byte) to rebuild
                // the rows.
                _byte[i][j] = (byte)(_data[pos] ^ (_key[i] ^ keyByte) ^ (j ^ 0xB4));
            }
        }

        // 把按行处理后的结果合并成数组
        for (int i = 0, pos = 0; i < _byte.length; i++) {
            for (int j = 0; j < _byte[i].length && pos < len; j++, pos++) {
                byteCode[pos + 1] = _byte[i][j];
            }
        }
        
        encodeData = new String(ByteCodec.encode(byteCode));
        return encodeData;
    }

	@SuppressWarnings("deprecation")
    public final BatteryStatsImpl getBatteryStats() {
        BatteryStatsImpl batteryStatsImpl = null;

        // 检测是否有电量统计权限
        if (CompatUtil.hasPermission(this.context, "android.permission.BATTERY_STATS")) {
            try {
                if (batteryStatsService != null) {
                    byte[] data = batteryStatsService.getStatistics();
                    Parcel parcel = Parcel.obtain();
                    parcel.unmarshall(data, 0, data.length);
                    // unmarshall leaves the read position at the end of the data, so it must be
                    // reset before the CREATOR reads it.
                    parcel.setDataPosition(0);
                    batteryStatsImpl = BatteryStatsImpl.CREATOR.createFromParcel(parcel);

                    if (CompatUtil.isApiLevelAtLeast(10)) {
                        batteryStatsImpl.distributeWorkLocked(0);
                    }
                }
            } catch (Exception e) {
                Logger.d("BatteryGetter", "电量信息可用数据获取异常！");
                if (Logger.debugEnabled) e.printStackTrace();
            } catch (Error e) {
                Logger.d("BatteryGetter", "电量信息可用数据获取异常！");
                if (Logger.debugEnabled) e.printStackTrace();
            }
        }

        return batteryStatsImpl;
    }
    
    /**
     * 对内容进行加密操作
     * 
     * @param pass 需要加密的内容
     * @param aesKey 密钥
     * @param transformation 采用算法
     * @return 加密后内容
     */
	public static String aesEncrypt(String pass, String aesKey, String transformation) {
		String encryptResult = null;
		if(pass != null && aesKey != null && transformation != null) {
			
			try {
				byte[] encodeByte = null;
				// An aesKey that is not valid Base64 makes keyByte null, and the method then
				// returns null without encrypting.
				byte[] keyByte = base64Decode(aesKey);
				if (keyByte != null) {
					KeyGenerator keygen = KeyGenerator.getInstance(transformation);
					
					SecureRandom sr = null;
					if (CompatUtil.isApiLevelAtLeast(17)){
						sr = SecureRandom.getInstance("", "Crypto");
					} else {
						sr = SecureRandom.getInstance("");
					}
					
					// The cipher key is not the decoded bytes themselves: the KeyGenerator makes a
					// 128-bit key from this seeded generator, and aesDecrypt repeats these exact
					// steps to get its key.
					sr.setSeed(keyByte);
					keygen.init(128, sr);
					
					SecretKey deskey = keygen.generateKey();
					// The same transformation string names both the KeyGenerator and the Cipher,
					// so it must be accepted by both.
					Cipher c = Cipher.getInstance(transformation);
					c.init(Cipher.ENCRYPT_MODE, deskey);
					encodeByte = c.doFinal(pass.getBytes("utf-8"));

					StringBuffer sb = new StringBuffer();
					if (encodeByte != null) {
						for (int i = 0; i < encodeByte.length; i++) {
							// Each ciphertext byte becomes two uppercase hex digits, e.g. 0x0A
							// becomes "0A", which is the form decodeHex reads back.
							int iUsedByte = (encodeByte[i]) & 0xff;
							String strTemp = Integer.toHexString(iUsedByte);
							if (strTemp.length() == 1) {
								strTemp = "0" + strTemp;
							}
							sb.append(strTemp.toUpperCase());
						}
						encryptResult = sb.toString();
					} else {
						encryptResult = "";
					}
				}
			} catch (Exception e) {
				Logger.d("CipherUtil", "");
				if (Logger.debugEnabled) e.printStackTrace();
			}
		}
		return encryptResult;
	}

	public static String base64Encode(byte[] data) {
		if(data == null){
			return null;
		}
		// DEFAULT flags wrap long output and end it with a newline.
		return Base64.encodeToString(data, Base64.DEFAULT);
	}

    /**
     * 把原字符串以指定字符为界划分，并把划分结果存入List集合中
     * 
     * @param s 原字符串
     * @param separator 划分界
     * @return 划分结果
     */
    public static List splitString(String s , String separator) {
        List list = new ArrayList();
        String temp = s;

        int startPos = 0;
        
        // Empty pieces are dropped, e.g. "a,,b," split on "," gives [a, b]; the last piece is also
        // dropped if it is only whitespace, but whitespace pieces in the middle are kept.
        while ((startPos = temp.indexOf(separator)) != -1) {
            if(startPos>0){
                list.add(temp.substring(0, startPos));
            }
            temp = temp.substring(startPos + separator.length());
        }
        
        if(!isEmpty(temp)){
            list.add(temp);
        }

        return list;
    }

    /**
     * 根据用户输入加密数据内容及算法类型，用于通信加密
     * 
     * @param blackBox 数据内容
     * @param algorithmType 算法类型
     * @return 请求参数
     */
	public static Map buildRequestParams(int algorithmType, String blackBox) {
		Map params = new HashMap();
		String date = System.currentTimeMillis() + "";
		String session_id = FMAgent.getSession_ID();

		// 开始加密，编码
		String data = encodeWithRandom(algorithmType + "" + session_id + "" + date + blackBox, session_id);

		params.put("type", String.valueOf(algorithmType));
		params.put("session_id", session_id);
		params.put("data", data);
		params.put("date", date);

		return params;
	}

    /**
     * 判断json串的code与result是否为指定值
     *
     * @param itemJson json串
     */
    public static boolean isSuccessResult(String itemJson){
        boolean flag = false;
        try {
            JSONObject json = NBSJSONObjectInstrumentation.init(itemJson);
            String code = json.getString("code");
            String result = json.getString("result");
            // Both fields must match exactly; a missing "code" or "result" key throws
            // JSONException, which yields false.
            if(code.equals("000") && result.equals("success")){
                flag = true;
            }
        } catch (JSONException e) {
            Logger.d("StringUtil", "");
            if (Logger.debugEnabled) e.printStackTrace();
        }
        return flag;
    }

	/**
	 * 判断指定字符是否在指定的字符串数组中
	 * 
	 * @param dest 目标字符
	 * @param src 源字符数组
	 */
	public static boolean containsValue(String dest, String... src) {
		boolean flag = false;
		for (String s : src) {
			// The call runs on each src element, so the elements must not be null; a null dest
			// simply matches nothing.
			if (s.equals(dest)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	public static byte[] base64Decode(String str) {
		byte[] result = null;

		if (str != null) {
			try {
				result = Base64.decode(str, Base64.DEFAULT);
			} catch (IllegalArgumentException e) {
			}
		}
		return result;
	}

    /**
     * 数据混淆和加密方法，数据采用base64进行处理，否则在传送过程中，有不能识别的字符导致传送失败 混淆方案如下： 前两个字节保存随机参数，后续根据密钥按规则对原文进行处理
     * 
     * @param data :数据源
     * @param key 用来加密的密钥，需要与解密端保持一致
     * @return 加密后的密文
     */
	private static String encodeWithRandom(String data, String key) {
		String encodeData = null;
		if (data == null || key == null) {
			return null;
		}

		// 随机产生一个1-255的数据
		Random rand = new Random();
        
        // 随机产生1-8的比特位数
		int bitNum = rand.nextInt(1000) % 8 + 1;
		// Output layout: byte 0 holds bitNum (1 to 8), byte 1 holds keyByte (1 to 255), then one
		// byte per data byte, then warnLen random padding bytes.
		int keyByte = rand.nextInt(1000) % 255 + 1;
		int warnLen = (keyByte / 100 + (keyByte % 100) / 10 + keyByte % 10);
		
		if (warnLen >= 10) {
			warnLen = warnLen / 10 + warnLen % 10;
		}
		key = md5(key).toLowerCase();
		byte[] keySource = key.getBytes();
		byte[] data2 = data.getBytes();

		int length = data2.length;

		// 经过移位后的存储数组
		byte[] shiftData = new byte[length];
		byte[] _data = new byte[length + 2 + warnLen];
		int xorValue = keyByte;

        // 保存比特位数和密钥字节
        _data[0] = (byte)bitNum;

        _data[1] = (byte) keyByte;

        // 数据两块之间移位
        for (int i = 0; i < length >> 1; i++) {

        	// 交换值
            byte temp = data2[i];
            // Swaps the first half with the second half; for odd lengths the last byte stays put,
            // e.g. "abcde" becomes "cdabe".
            data2[i] = data2[(length >> 1) + i];
            data2[(length >> 1) + i] = temp;
        }

        // 在尾部随机填充字节
        for (int i = 0; i < warnLen; i++) {
            byte value = (byte) (rand.nextInt(1000) % 256);
            _data[_data.length - 1 - i] = value;
            // xorValue ends as keyByte XOR every padding byte, so the decoder rebuilds it from the
            // stored key byte and the trailing padding.
            xorValue = ((byte) (xorValue ^ value));
        }

        // 移位
        for (int i = 0, pos = 0; i < length; i++) {

            // After every full pass through the key, the next warnLen bytes are copied unmasked
            // and pos restarts at 0; warnLen is at least 1 because keyByte is at least 1, so the
            // skip below never moves i backwards.
            if (pos >= keySource.length) {
                pos = 0;

                // 密钥用完后，后续warnLen个字节原样复制
                for (int j = 0; j < warnLen && i + j < length; j++) {
                    shiftData[i + j] = data2[i + j];
                }
                i += (warnLen - 1);
                continue;
            }
            
            // 进行异或混淆
            shiftData[i] = (byte)(data2[i] ^ keySource[pos] ^ (xorValue ^ pos ^ bitNum ^ (0xC3)));
            pos++;
        }

        // 把移位的结果填充到输出数组中
        for (int i = 0; i < length; i++) {
            _data[2 + i] = shiftData[i];
        }

        byte[] byteCode = ByteCodec.encode(_data);
        encodeData = new String(byteCode);
        return encodeData;
    }

	public static String aesDecrypt(String pass, String aesKey, String transformation) {
		String decryptResult = null;
		if(pass != null && aesKey != null && transformation != null) {
			try {
				byte[] decodeByte = null;
				byte[] keyByte = base64Decode(aesKey);
				if (keyByte != null) {
					// The key is derived exactly as in aesEncrypt, so the same Base64 key and
					// transformation are needed on both sides.
					KeyGenerator keygen = KeyGenerator.getInstance(transformation);
					
					SecureRandom sr = null;
					if (CompatUtil.isApiLevelAtLeast(17)) {
					    sr = SecureRandom.getInstance("", "Crypto");
					} else {
					    sr = SecureRandom.getInstance("");
					}
					
					sr.setSeed(keyByte);
					keygen.init(128, sr);
					
					SecretKey deskey = keygen.generateKey();
					Cipher c = Cipher.getInstance(transformation);
					c.init(Cipher.DECRYPT_MODE, deskey);
					// Input that is not hex makes Integer.parseInt throw, which the generic
					// handler turns into a null result.
					decodeByte = c.doFinal(decodeHex(pass));
					
					decryptResult = new String(decodeByte);
				}
			} catch (BadPaddingException e) {
				// A wrong key or corrupted ciphertext usually ends here, and the method returns
				// null.
				Logger.d("CipherUtil", "BadPaddingException");
			} catch (Exception e) {
				Logger.d("CipherUtil", "");
				if (Logger.debugEnabled) e.printStackTrace();
			}
		}
		return decryptResult;
	}
    
    /**
     * 客户端进行加密(逐字符base64编码并在首部添加下标)
     * 
     * @param originalStr 原文
     */
    public static String encryptLocal(String originalStr) {
        
        String result = null;
        String encodeData = "";
        try {
            if (!isEmpty(originalStr)) {
                /*原字符转为数组*/
                String[] encodeStr = originalStr.split("");
                for(int i=0;i<encodeStr.length;i++){
                    /*每个字符先base64加密后然后在首部添加当前下标形成新字符*/
                    encodeStr[i] = i + base64Encode(encodeStr[i].getBytes());
                    encodeData = encodeData + encodeStr[i] + ",";
                }
                if (!isEmpty(encodeData)) {
                    /*截取掉最后拼接的","生成新字符串*/
                    result = encodeData.substring(0, encodeData.length()-1);
                }
            }
        } catch (Exception e) {
            Logger.d("CipherUtil", "encryptLocalDemote error");
            if (Logger.debugEnabled) e.printStackTrace();
        }
        return result;
    }
    
    /**
     * 客户端进行解密(去掉每段首位下标后base64解码，并以"||"拼接)
     * 
     * @param blackBox 密文
     */
    public static String decryptLocal(String blackBox) {
        
        String result = null;
        try {
            if (!isEmpty(blackBox)) {
                /*密文字符串按","切分为数组*/
                String[] encodeStr = blackBox.split(",");
                /*demote密文若不为5段，则不再往下解密*/
                if (encodeStr.length !=5 ) {
                    return result;
                }
                result = "";
                for(int i=0;i<encodeStr.length;i++){
                    /*去掉首位下标后进行base64解码*/
                    encodeStr[i] = new String(base64Decode(encodeStr[i].substring(1, encodeStr[i].length())));
                    if (i == 0) {
                        result = result + encodeStr[i];
                    } else {
                        // Pieces are joined with "||" instead of the commas of the input.
                        result = result + "||" + encodeStr[i];
                    }
                }
            }
        } catch (Exception e) {
            Logger.d("CipherUtil", "decryptLocalDemote error");
            if (Logger.debugEnabled) e.printStackTrace();
            result = null;
        }
        return result;
    }

	private final static byte[] decodeHex(String hexString) {
		if (hexString == null || hexString.length() <= 0) {
			return null;
		}
		// Two hex characters make one byte; with an odd length the final character is ignored.
		byte[] baKeyword = new byte[hexString.length() / 2];
		for (int i = 0; i < hexString.length() / 2; i++) {
			// The shift binds before & and |, so this gives high nibble << 4 OR low nibble, e.g.
			// "A5" gives 0xA5.
			baKeyword[i] = (byte) (0xff & Integer.parseInt(hexString.substring(i * 2, i * 2 + 1), 16) << 4 | Integer.parseInt(
					hexString.substring(i * 2 + 1, i * 2 + 2), 16));
		}
		return baKeyword;
	}

    /**
     * <p>数据混淆方法</p>
     * 
     * <p>混淆方案如下：</p>
     * 
     * 首个字节保存随机密钥，后续根据密钥按规则对原文进行处理
     * 
     * @param data 原文
     * @return 混淆后的数据
     */
	public static String encodeRandomXor(String data) {
		String encodeData = null;

		if (data == null) {
			return encodeData;
		}

		// 随机产生一个1-255的数据
		Random rand = new Random();
		int keyByte = rand.nextInt(1000) % 255 + 1;
		int warnLen = (keyByte / 100 + (keyByte % 100) / 10 + keyByte % 10);
		if (warnLen >= 10) {
			warnLen = warnLen / 10 + warnLen % 10;
		}
		byte[] data2 = data.getBytes();

		int length = data2.length;

		// Layout: byte 0 holds keyByte, then the masked data, then warnLen random padding bytes.
		byte[] _data = new byte[data2.length + 1 + warnLen];

		byte xorValue = (byte) keyByte;

		// 首个字节保存随机密钥
		_data[0] = (byte) keyByte;

		// 在尾部随机填充字节
		for (int i = 0; i < warnLen; i++) {
			byte value = (byte) (rand.nextInt(1000) % 256);
			_data[_data.length - 1 - i] = value;
			xorValue = ((byte) (xorValue ^ value));
		}

		for (int i = 0; i < length; i++) {
			// The mask uses the data index, and only its low 8 bits survive the cast, so the index
			// part repeats every 256 bytes.
			byte value = (byte) (data2[i] ^ (xorValue) ^ (i ^ 0xA5));
			_data[1 + i] = value;
		}

		byte[] byteCode = ByteCodec.encode(_data);

		try {
			encodeData = new String(byteCode, "utf-8");
		} catch (UnsupportedEncodingException e) {
		}

		return encodeData;
	}

    /**
     * <p>获取网络代理服务器信息</p>
     * 
     * @param context 上下文
     * @return  代理服务器信息
     */
    @SuppressWarnings("deprecation")
    public static String getProxyInfo(Context context) {
        String proxyInfo = "";
        try {
            String host;
            int port;
            if (CompatUtil.isApiLevelAtLeast(14)) {
                host = System.getProperty("http.proxyHost");
                String portStr = System.getProperty("http.proxyPort");
                // A missing port property gives -1, so a set host yields "host:-1"; a non-numeric
                // port throws and the result stays "".
                port = Integer.parseInt(portStr != null ? portStr : "-1");
            } else {
                host = android.net.Proxy.getHost(context);
                port = android.net.Proxy.getPort(context);
            }

            // With no host configured the result is "", whatever the port.
            if (!CommonUtil.isEmpty(host)) {
                proxyInfo = host + ":" + port;
            }
        } catch (Exception e) {
            Logger.d("SettingsGetter", "proxy info error");
            if (Logger.debugEnabled) e.printStackTrace();
        }

        return proxyInfo;
    }

    public static String md5(String s) {
        String res = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            digest.update(s.getBytes());
            byte[] messageDigest = digest.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Pads each byte to two lowercase hex digits; if the algorithm is unavailable the
                // result is "".
                if ((messageDigest[i] & 0xFF) < 0x10) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
            }
            res = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            Logger.d("CipherUtil", "");
            if (Logger.debugEnabled) e.printStackTrace();
        }
        return res;
    }

    public static Method getMethod(Class clazz, String methodName, Class[] paramsType) {
        Method method = null;
        if (clazz != null) {
            try {
                // Class.getMethod finds only public methods, inherited ones included; a missing
                // one gives null after logging.
                method = clazz.getMethod(methodName, paramsType);
            } catch (NoSuchMethodException e) {
                Logger.d("ClassUtil", "" + methodName + "");
            }
        }
        return method;
    }

    /**
     * 获取屏幕亮度
     *
     * @param context 上下文
     * @return 屏幕亮度百分比
     */
    public static String getScreenBrightness(Context context) {
        int val = 0;
        ContentResolver contentResolver = context.getContentResolver();
        try {
            // 获取当前屏幕亮度值 0--255
            val = android.provider.Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            Logger.d("SettingsGetter", "screenBrightness error");
            if (Logger.debugEnabled) e.printStackTrace();
        }

        // Integer arithmetic rounds down, e.g. a raw value of 128 gives 12800 / 255 = 50, so
        // "50%"; a missing setting leaves val at 0 and gives "0%".
        return 100 * val / 255 + "%";
    }

    public static String defaultIfEmpty(String value) {
        // Only null and "" become the text "null"; unlike isEmpty, whitespace-only values are
        // returned unchanged.
        if(value == null || value.equals("")){
            value = "null";
        }
        return value;
    }
    public static boolean isEmpty(String value) {
        // Whitespace-only strings count as empty because of the trim.
        return value == null || value.trim().equals("") || value.length() == 0;
    }
}
