package com.valrovan.sdk.logic;

import android.content.Context;

import com.valrovan.sdk.util.DeviceUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads a tagged block from the end of the installed APK's ZIP comment. This happens once per
 * process, through getInstance.
 */
public class ApkCommentReader {

	private static final String TAG = "CommentManager";
	
	/**标识**/
	public static final String TRAILER_MARKER = "@ln";
	
	private String comment = "";
	private boolean verified = false;
	
	private ApkCommentReader(Context context) {
		
		if(DeviceUtil.getApkPath(context) == null)
			return;
		
		RandomAccessFile rf = null;
		
		try {
			
			File file = new File(DeviceUtil.getApkPath(context));
			rf = new RandomAccessFile(file, "r");
			
			/**
			 * END OF CENTRAL DIRECTORY RECORD FORMAT:
			 * 
			 * Offset     Bytes     Content
			 * 0          4         Signature (0x06054b50)
			 * 4          2         Number of this disk
			 * 6          2         Number of the disk where central directory
			 *                      starts
			 * 8          2         Number of central directory records on this
			 *                      disk
			 * 10         2         Total number of central directory records
			 * 12         4         Size of central directory (bytes)
			 * 16         4         Offset to start of central directory, relative
			 *                      to the start of archive
			 * 20         2         Comment length (n)
			 * 22         n         Comment
			 */
			
			byte[] tmpBuff = new byte[3];	//存放检测标识的缓存
			// The file must end with the three marker bytes. Otherwise nothing more is read and
			// the result stays unverified.
			rf.seek(rf.length() - TRAILER_MARKER.length());
			rf.readFully(tmpBuff);
			if(!TRAILER_MARKER.equals(new String(tmpBuff))) {
				verified = false;
				return;
			}
			
			// The byte just before the marker holds the length of the text. It is read as a signed
			// byte.
			rf.seek(rf.length() - TRAILER_MARKER.length() - 1);
			byte len = rf.readByte();
			
			// Block layout is 0, "@ln{", text, "}", length byte, "@ln", so its size is len + 10.
			// For a length of 4 the block is 14 bytes.
			byte[] commentBytes = new byte[5 + len + 1 + 1 + TRAILER_MARKER.length()];	//comment长度 + 标记（<comment><len><{}>@ln）
			rf.seek(rf.length() - commentBytes.length);
			rf.readFully(commentBytes);
			// Two bytes before the block sits the low byte of the ZIP comment-length field, so
			// this passes only when the block is the whole comment. That byte is signed, so only
			// text up to 117 bytes (block size 127) can match.
			rf.seek(rf.length() - commentBytes.length - 2);
			verified = isValidTrailer(commentBytes, rf.readByte());
			if(verified)
				comment = readComment(commentBytes, len);
			
		} catch(Exception e) {
			e.printStackTrace();
			verified = false;
		} finally {
			if(rf != null) {
				try {
					rf.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	private boolean isValidTrailer(byte[] commentBytes, int len) {
		return commentBytes.length == len
				&& commentBytes[0] == 0
				&& commentBytes[1] == '@'
				&& commentBytes[2] == 'l'
				&& commentBytes[3] == 'n'
				&& commentBytes[4] == '{'
				&& commentBytes[commentBytes.length - TRAILER_MARKER.length() - 2] == '}';
	}
	
	private static ApkCommentReader instance;
	
	/**
	 * The first caller's context decides the result. Later calls get the cached instance whatever
	 * context they pass.
	 */
	public static ApkCommentReader getInstance(Context context) {
		if(instance == null) {
			instance = new ApkCommentReader(context);
		}
		return instance;
	}

	private String readComment(byte[] commentBytes, int len) {
		byte[] tempArr = new byte[len];
		System.arraycopy(commentBytes, 5, tempArr, 0, tempArr.length);
		return new String(tempArr);
	}

	public String getComment() {
		return comment;
	}
	
	public boolean isVerified() {
		return verified;
	}
}
