package unnamed;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encodes the ids in the music data files: song ids are stored encrypted and genre file names
 * are the lower-case hex of the encrypted genre id. AES with the app's constant key.
 */
public class Crypto {
    private static final byte[] KEY = "iMusicTubeData16".getBytes();
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public byte[] encrypt(String text) {
        return run(Cipher.ENCRYPT_MODE, text.getBytes());
    }

    /** Decrypts the hex text of {@link #encrypt}; null or undecodable text gives an empty array. */
    public byte[] decrypt(String hex) {
        if (hex == null || hex.length() % 2 != 0)
            return new byte[0];
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16), low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0)
                return new byte[0];
            data[i] = (byte) (high * 16 + low);
        }
        return run(Cipher.DECRYPT_MODE, data);
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes)
            sb.append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
        return sb.toString();
    }

    private byte[] run(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(KEY, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            DebugUtils.showDebugTrace(e);
            return new byte[0];
        }
    }
}
