/*
 * Provides two independent round trips for strings and byte arrays. encrypt and decrypt run DES
 * with a key and IV derived from one int by KeyVO, and carry the ciphertext as lowercase hex text.
 * encryptByAESAndHash puts a two-pass SHA-1 digest of the payload in front of it and AES-encrypts
 * the result. decryptByAESAndHash reverses this, checks the digest, and returns null on any
 * failure.
 */
package com.garnevo.marveltsumtsum;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * <暗号化ユーティリティ>
 */
public class EncryptUtil {

    private static final String	LOG_TAG_PROVISIONAL	= "EncryptUtil.java.Log";
	
	public static String encrypt(String text, int keyValue) throws Exception {
		if( text == null ){
			return null;
		}

		DES des = new DES();
		KeyVO keyVo = createKeyVO( keyValue );
		byte[] encByte = des.encrypt( text,keyVo.getKey(),keyVo.getIv() );

		StringBuilder encText = new StringBuilder();
		// Each byte becomes two lowercase hex characters, high nibble first; for example 0xA3
		// gives (0xA0>>4)=10, which is 'a', then 3, which is '3'.
		for( int i=0; i<encByte.length; i++ ){
			byte eText = encByte[i];
			byte encInt1 = (byte)((eText & 0xf0) >> 4);
			byte encInt2 = (byte)(eText&0x0f);
			encText.append( (char)(encInt1<10? encInt1+'0': encInt1+'a'-10));
			encText.append( (char)(encInt2<10? encInt2+'0': encInt2+'a'-10));
		}

		return encText.toString();
	}
	
	public static String decrypt(String eText, int keyValue) throws Exception {
		if( eText == null ){
			return null;
		}

		// The input must have even length, or charAt(i+1) throws on the last character. Only the
		// lowercase digits that encrypt produces decode correctly, because any character below 'a'
		// is read as a decimal digit.
		byte[] encByte = new byte[ eText.length()/2 ];
		for( int i=0; i<eText.length(); i+=2 ){
			char et1 = eText.charAt( i );
			char et2 = eText.charAt( i+1 );
			int encInt1 = (et1>='a')? et1-'a'+10: et1-'0';
			int encInt2 = (et2>='a')? et2-'a'+10: et2-'0';
			encByte[i/2] = (byte)((encInt1 << 4) + encInt2);
		}

		DES des = new DES();
		KeyVO keyVo = createKeyVO( keyValue );

		return des.decrypt( encByte,keyVo.getKey(),keyVo.getIv() );
	}

	static public KeyVO createKeyVO(int key) {
		return new KeyVO(key);
	}
	
	/**
	 * キーオブジェクト
	 */
	public static class KeyVO {
		/** データ暗号化／復号化用鍵 */
		private byte[] key;
		/** データ暗号化／復号化用鍵2 */
		private byte[] iv;

		/**
		 * コンストラクタ
		 * @param num キー生成用数値
		 */
		KeyVO( int num ) {
			// The key comes from the int, and the IV is seeded from the key's last byte, so the
			// same int always yields the same key and IV pair.
			key = to8len( num );
			iv = to8len( key[key.length-1] );
		}
		
		private byte[] to8len( int num ) {
			byte[] ret = new byte[8];
			for( int i = 0; i < 8; i ++ )
			{
				// Each of the 8 steps advances a linear recurrence whose int multiplication wraps
				// on overflow.
				num = 1103515245*num + 12345;
				// The byte cast is signed and Java's % keeps the sign, so each value falls in
				// -63..63; for example seed 0 gives 12345, which casts to 57, and 57%64 is 57.
				ret[i]=(byte)( (byte)num % 0x40 );
			}
			return ret;
		}

		/** @return key */
		public byte[] getKey() {
			return key;
		}

		/** @return iv */
		public byte[] getIv() {
			return iv;
		}
	}

	/**
	 * Hashes macKey, a space and src with SHA-1, then hashes macKey followed by that first 20-byte
	 * digest. For a 1-byte macKey the buffers hold 2+src.length bytes and then 21 bytes, and the
	 * result is 20 bytes.
	 */
	private static byte[] getHash(byte[] src, String macKey) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		byte[] macKeyBytes = macKey.getBytes("UTF8");
		int macKeyBytesLen = macKeyBytes.length;
		
		byte[] spaceData = new String(" ").getBytes("UTF8");
		int spaceDataLen = spaceData.length;
		
		byte[] srcCat = new byte[macKeyBytesLen + spaceDataLen + src.length];

		System.arraycopy(macKeyBytes, 0, srcCat, 0, macKeyBytesLen);
		System.arraycopy(spaceData, 0, srcCat, macKeyBytesLen, spaceDataLen);
		System.arraycopy(src, 0, srcCat, macKeyBytesLen + spaceDataLen, src.length);

		MessageDigest digest = MessageDigest.getInstance("SHA-1");
		digest.update(srcCat);

		byte[] sha1Hash = digest.digest();
		byte[] hMacHashCat = new byte[ macKeyBytesLen + digest.getDigestLength() ];

		System.arraycopy(macKeyBytes, 0, hMacHashCat, 0, macKeyBytesLen );
		System.arraycopy(sha1Hash, 0, hMacHashCat, macKeyBytesLen, digest.getDigestLength());

		// digest() reset the MessageDigest, so the same instance can be reused for the second
		// pass.
		digest.update(hMacHashCat);
		byte[] hMacHash = digest.digest();
		
		return hMacHash;
	}

	/**
	 * Returns 20 for SHA-1, which is the size of the prefix that decryptByAESAndHash splits off.
	 */
	private static int getHashLength() throws NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("SHA-1");
		return digest.getDigestLength();
	}

	public static byte[] encryptByAESAndHash(String key, String macKey, byte[] src) throws NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException, InvalidKeyException {
		byte[] ret = null;
		try {
		    // ハッシュ生成
		    byte[] hash = getHash(src, macKey);		    
		    
		    // 結合生成
            byte[] buf = new byte[ hash.length + src.length ];
            // Layout before encryption is digest(20 bytes) followed by src; decryptByAESAndHash
            // depends on this order.
            System.arraycopy( hash, 0, buf, 0, hash.length );
            System.arraycopy( src, 0, buf, hash.length, src.length );
		    
            // 暗号化
            ret = AES256EncryptWithKey(key, buf);
        }
        catch( Exception ex ) {
            // Every failure is logged and turns into a null return, including a key whose UTF-8
            // length is not a valid AES size (32 bytes for AES-256), so the declared exceptions
            // never reach the caller.
            Log.e(LOG_TAG_PROVISIONAL, ex.toString());
        }
        return ret;
	}

	/**
	 * @return hashなしのbytes
	 */
	public static byte[] decryptByAESAndHash(String key, String macKey, byte[] src) throws Exception {
	    byte[] ret = null;
		byte[] bufWithHash = null;
		byte[] hash = null;
		byte[] buf = null;
		try {
		    bufWithHash = AES256DecryptWithKey(key, src);

		    // 各byteBuffer生成
		    int hashLen = getHashLength();
		    // If the decrypted data is shorter than the digest, bufLen is negative and the array
		    // allocation throws; the generic catch turns that into null.
		    int bufLen = bufWithHash.length - hashLen;
		    
		    hash = new byte[hashLen];
		    buf = new byte[bufLen];
		    
		    // 分離
		    System.arraycopy( bufWithHash, 0, hash, 0, hashLen );
            System.arraycopy( bufWithHash, hashLen, buf, 0, bufLen );

		    // ハッシュ生成
		    byte[] curHash = getHash(buf, macKey);


			int curLen = curHash.length;
			boolean result = true;
			// Compares only curLen bytes, which equals hashLen because both come from SHA-1.
			for( int i = 0; i < curLen; ++ i )
			{
				if( curHash[i] != hash[i] )
				{
					result = false;
					break;
				}
			}

			if( false == result )
			{
				throw new Exception("hash check error");
			}

			ret = buf;
		}
		catch( BadPaddingException ex )
		{
		    // A padding failure, which usually means a wrong key or damaged input, dumps the
		    // ciphertext and returns null.
		    debugPrintBytes( src, "decrypt error dump" );
		}
		catch( Exception ex ) {
			Log.e(LOG_TAG_PROVISIONAL, ex.toString());
		}
		
		return ret;
	}
		
	private static byte[] AES256EncryptWithKey(String key, byte[] src) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
		// 暗号化処理
		SecretKey secretKey = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
		// Both helpers use the provider's default transformation for "AES", so the two sides match
		// only while they run with the same provider.
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		byte[] buf = cipher.doFinal(src);
		return buf;
	}
	
	private static byte[] AES256DecryptWithKey(String key, byte[] src) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
		// 復号化処理
		SecretKey secretKey = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, secretKey);
		byte[] buf = cipher.doFinal(src);
		return buf;
	}
	private static void debugPrintBytes(byte[] src, String headLogStr)
	{
	    if( src == null )
	    {
	        return;
	    }
	    
	    try
	    {
    	    if( headLogStr != null )
    	    {
    	        Log.w(LOG_TAG_PROVISIONAL, headLogStr);
    	    }
    	    
    	    int length = src.length;
    	    Log.w(LOG_TAG_PROVISIONAL, "length:" + length);
    	    Log.w(LOG_TAG_PROVISIONAL, "values:");
    	    
    	    int cnt = 0;
    	    StringBuffer strBuf = new StringBuffer();
    	    for( int i = 0; i < length; ++ i )
    	    {
    	        strBuf.append(String.format("%02x", src[i]));
    	        // Puts 16 bytes on each line, separated by spaces, and breaks the line with CRLF.
    	        if( ++ cnt >= 16 )
    	        {
    	            strBuf.append("\r\n");
    	            cnt = 0;
    	        }
    	        else
    	        {
    	            strBuf.append(" ");
    	        }
    	    }
    	    Log.w(LOG_TAG_PROVISIONAL, strBuf.toString());
	    }
	    catch( Exception e )
	    {
	        // なにもしない。
	    }
	}
}
