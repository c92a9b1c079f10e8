/*
 * Stores bitmaps as JPEG on external storage or as PNG in app-private storage, and deletes photos
 * from a directory; the external-storage methods first check isSdCardMounted and do nothing, or
 * return null, when it is not mounted. Files written by saveBitmapToSd get a .jpeg suffix, which
 * the exact-name match in deletePhotoAtPathAndName must include. Both save methods recycle the
 * bitmap they are given, so callers must not draw it afterwards.
 */
package com.telvivik.llc.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class PhotoUtil {

	
	/**
	 * 将拍下来的照片以JPEG格式存放在SD卡中
	 * @return 文件路径，SD卡未装载或写入出错时返回null
	 */
	public static String saveBitmapToSd(Bitmap bitmap, String path, String fileName) {
		if (!isSdCardMounted()) {
			return null;
		}
		
		FileOutputStream b = null;
		File file = null;
		String filePath = null; 
       try{     
		   /** 先确保图片目录存在，否则保存时会抛出找不到路径的异常 */
			try {
			   File folder = new File(path);
			   // A failure to create the folder is only printed; the FileOutputStream below then
			   // throws FileNotFoundException and the method returns null.
			   if (!folder.exists()) {
				   folder.mkdirs();
			   }
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		       					
            file = new File(path, fileName+".jpeg");
            // The path is taken before writing, so it is returned even when the bitmap is null or
            // compression fails; it is null when opening or writing the file throws.
            filePath = file.getAbsolutePath();
            b = new FileOutputStream(file);
			/** 以JPEG格式、质量100压缩写入文件 */
			if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b)) {
				b.flush();
				b.close();
			} 
						
		} catch ( FileNotFoundException e ) {
		  e.printStackTrace();
		  //如果保存文件的时候出错，就把已经开辟的文件删除
		  if (file != null) {
			  file.delete();
		  }
		  filePath = null;
		} catch ( IOException e ) {
		  e.printStackTrace();
		  if (file != null) {
			  file.delete();
		  }
		  filePath = null;
		} finally {
			// Once past the mount check, the bitmap is recycled on every outcome, success or
			// failure.
			try {
				if (bitmap != null) {
					bitmap.recycle();
				}
				b.close();
			} catch (Exception e) {
			   e.printStackTrace();
			}
		}
		
		return filePath;
		
		
	}
	
	
	/**
	 * 判断sd卡是否装载
	 */
	public static boolean isSdCardMounted() {
		String sdStatus = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts; a read-only mount also returns false, which keeps writes off
		// read-only storage.
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {  
			return false;
		} else {
			return true;
		}
	}
	
	
	/**
	 * 删除指定目录下的所有照片
	 * @param path
	 */
	public static void deleteAllPhoto(String path) {
		boolean sdCardExist = isSdCardMounted();   
        try {
			if (sdCardExist) {                            
			   File file = new File( path ); 
			   // listFiles returns null when path is not a readable directory; the loop then
			   // throws and the catch below turns that into a silent no-op.
			   File files[] = file.listFiles();
			   for (int i = 0; i < files.length; i++) {          
			       // Subdirectories are removed only if already empty, since File.delete fails on
			       // non-empty ones.
			       files[i].delete();      
			   }    
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**     
	* 删除指定目录下指定文件名的照片     
	* @param   path        照片所在目录     
	* @param   fileName    被删除文件的文件名     
	*/      
	public static void deletePhotoAtPathAndName(String path, String fileName) {                                                            
		boolean sdCardExist = isSdCardMounted();                        
        try{
			if (sdCardExist) {            
	               File file = new File( path ); 
	               File files[] = file.listFiles();
	               for (int i = 0; i < files.length; i++) {
	            	   	Logger.d(files[i].getName());
						// Exact, case-sensitive match on the full name with its extension, e.g.
						// photo.jpeg rather than photo.
						if (files[i].getName().equals(fileName)) {
						    boolean result = files[i].delete();
						    Logger.d("delete photo", "ret: " + result);
					    }      
			       }    
			}
       } catch(Exception e) {
			e.printStackTrace();
	 }
	}
	
	
	public static void savePhoto2Local(Context context, Bitmap bitmap, String bmpName) {
		FileOutputStream outStream = null;
		ByteArrayOutputStream baos = null;
		try {
			// MODE_PRIVATE replaces any existing file of that name in the app's own files
			// directory.
			outStream = context.openFileOutput(bmpName,
					Context.MODE_PRIVATE);
			baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument 50 has no effect; the image is compressed
			// into memory first and then written in one call.
			bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
			outStream.write(baos.toByteArray());
			outStream.flush();
						
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				bitmap.recycle();
				outStream.close(); 
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				baos.close(); 
			}catch (Exception e) {
				e.printStackTrace();
			}
			
			 
		}
		
		
	}

}
