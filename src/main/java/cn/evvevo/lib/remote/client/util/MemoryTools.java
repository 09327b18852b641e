/*
 * Reads memory and storage sizes in bytes from three sources: a parse of /proc/meminfo, StatFs on
 * the data directory, and ActivityManager.MemoryInfo.
 */
package cn.evvevo.lib.remote.client.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class MemoryTools {
	private static final String TAG = MemoryTools.class.getName();
	public static final String MEMTOTAL = "MemTotal";   
	public static final String MEMFREE = "MemFree";   
	private static final String MEM_INFO_PATH = "/proc/meminfo";
	
	public static long getTotalMemory() {   
		return getMemInfoType(MEMTOTAL);
	}
	
	public static long getMemoryFree() {   
		return getMemInfoType(MEMFREE);
	}
	
	/**
	 * The method reads lines until the first one containing the type, which is a substring match,
	 * then takes its second whitespace-separated field as kilobytes. For "MemTotal: 2048000 kB" it
	 * returns 2048000 × 1024 = 2097152000 bytes. It returns 0 if no line matches or the file
	 * cannot be read.
	 */
	public static long getMemInfoType(String type) {
		FileReader fr;
		try {
			fr = new FileReader(MEM_INFO_PATH);
			BufferedReader br = new BufferedReader(fr, 4096);  
			String line = null;   
			do {
				line = br.readLine();   
			}   
			while (line != null && !line.contains(type));   
			
			br.close();  
			if (line != null) {   
				String []memInfos = line.split("\\s+");  
				if (memInfos != null && memInfos.length > 1) {
					// Multiplying by 1024L does the arithmetic in long; in int, any value above
					// about 2 GB would overflow.
					return Integer.valueOf(memInfos[1]) * 1024L;
				}
				
				return 0;
			}else {
				return 0;   
			}   
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return 0;
	}
	
	//get the total space of internal storage
	public static long getInternalToatalSpace(){
		// Total size of the data partition equals block size times block count; for example 4096 ×
		// 1000000 gives 4096000000 bytes.
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath()); 
		long blockSize = stat.getBlockSize(); 
		long totalBlocks = stat.getBlockCount(); 
		long availableBlocks = stat.getAvailableBlocks(); 
		return blockSize * totalBlocks;
	}
	
	/**<b>描述：</b>获得系统可用内存
	 * @param context
	 * @return
	 */
	public static long getAvailMemory(Context context){
        // availMem is the amount of memory the system reports as available, in bytes.
        ActivityManager mAm = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo  = new ActivityManager.MemoryInfo();
        mAm.getMemoryInfo(outInfo);
        return outInfo.availMem;
}
 
	/**<b>描述：</b>获得系统总内存
	 * @param context 可传入应用程序上下文。
	 * @return 总内存大单位为B。
	 */
	public static long getTotalMemory(Context context){
        // totalMem is the system's total memory in bytes, taken from the same MemoryInfo query.
        ActivityManager mAm = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo  = new ActivityManager.MemoryInfo();
        mAm.getMemoryInfo(outInfo);
        return outInfo.totalMem;
	}
}
