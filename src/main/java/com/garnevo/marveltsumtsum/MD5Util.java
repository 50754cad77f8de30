/*
 * Computes a file's MD5 digest and returns it as a 32-character lowercase hex string. It reads the
 * file in 4096-byte blocks and closes the stream even when reading fails.
 */
package com.garnevo.marveltsumtsum;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class MD5Util {
    // 対象ファイルのMD5ハッシュをもとめる。
    // ファイルは読み込んだ後にcloseされる。
    public static String digest(String fileName) throws Exception {
        // ファイルストリームの初期化
        InputStream is = null;
        // A null name returns null without opening anything; a missing file throws from the
        // FileInputStream constructor.
        if (fileName == null){
            return null;
        } else {
            is = new FileInputStream(fileName);
        }
        // MD5更新コンテキストの初期化
        MessageDigest md = MessageDigest.getInstance("MD5");
        try {
            byte[] buf = new byte[4096];
            for(;;) {
                // ファイルストリームの読み込み
                int len = is.read(buf, 0, buf.length);

                // ファイルストリームの最後まで読み込んだらbreak
                if(len < 0) break;

                // MD5コンテキストにファイルデータを読み込ませる
                md.update(buf, 0, len);
            }
        } finally {
            // ファイルストリームの解放
            is.close();
        }

        // ファイルストリームの読み込みが終わったら
        // MD5コンテキストからMD5ハッシュ値(16Bytes)の取り出し
        byte[] md5sum = md.digest();

        // MD5ハッシュ値(16Bytes)を、16進数の32桁の文字列に変換
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < md5sum.length; i++) {
            // Each byte gives two hex digits, high nibble first. Masking with 0x0f drops the sign
            // bits, so byte -1 (0xff) becomes "ff" and byte 10 becomes "0a".
            sb.append(Character.forDigit((md5sum[i] >> 4) & 0x0f, 16));
            sb.append(Character.forDigit(md5sum[i] & 0x0f, 16));
        }

        // 文字列のHexダンプを出力
        return sb.toString();
    }

}
