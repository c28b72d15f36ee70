package cn.sh.softstar;

import android.os.Environment;
import android.os.StatFs;

/**
 * 磁盘相关
 */
public class DiskUtils
{
    /**
     * Bytes per megabyte (1024 * 1024 = 1048576); every result below is truncated to whole
     * megabytes.
     */
    private static final long MEGA_BYTE = 1024l * 1024l;

    /**
     * （sdcard）的全部大小
     *
     * @param useSdcard true:(sdcard) 的全部大小
     * false:/system 的全部大小
     * @return Returns the total space in megabytes.
     */
    public static int totalSpace(boolean useSdcard)
    {
        StatFs statFs = getStats(useSdcard);
        return (int) ((statFs.getBlockCountLong() * statFs.getBlockSizeLong()) / MEGA_BYTE);
    }

    /**
     * （sdcard）的可使用的大小
     *
     * @param useSdcard true:(sdcard) 的可使用的大小
     * false:/system 的可使用的大小
     * @return Returns the available space in megabytes.
     */
    public static int freeSpace(boolean useSdcard)
    {
        StatFs statFs = getStats(useSdcard);
        return (int) ((statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong()) / MEGA_BYTE);
    }

    /**
     * （sdcard）已经使用的大小
     *
     * @param useSdcard true:(sdcard) 已经使用的大小
     * false:/system 已经使用的大小
     * @return Returns the used space in megabytes.
     */
    public static int busySpace(boolean useSdcard)
    {
        StatFs stats = getStats(useSdcard);
        return (int) (((stats.getBlockCountLong() * stats.getBlockSizeLong()) - (stats.getAvailableBlocksLong()*stats.getBlockSizeLong())) / MEGA_BYTE);
    }

    /**
     * 获取文件系统的状态类，可获取磁盘的空间相关值
     *
     * @param useSdcard true:(sdcard)的文件系统的状态类 false:/system的文件系统的状态类
     * @return the StatFs of the chosen file system
     */
    private static StatFs getStats(boolean useSdcard)
    {
        String path = useSdcard ? Environment.getExternalStorageDirectory().getAbsolutePath() : Environment.getRootDirectory().getAbsolutePath();
        return new StatFs(path);
    }
}
