package tutu;

import android.content.Context;
import android.os.Debug;
import android.os.Process;
import android.os.SystemClock;

/**
 * The app's CPU and memory use, for the performance log.
 */
public class SystemMonitor {

    /**
     * Share of one CPU the process used since it started, in percent.
     */
    public static float getCpuUsage() {
        long alive = SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime();
        // Both values are milliseconds: 30,000 CPU over 120,000 alive gives 25. Several busy
        // threads can push it past 100; alive <= 0 avoids dividing by zero.
        return alive <= 0 ? 0 : 100f * Process.getElapsedCpuTime() / alive;
    }

    /**
     * Private dirty Dalvik memory of the process, in KB.
     */
    public static int getDalvikPrivateDirty(Context context) {
        Debug.MemoryInfo info = new Debug.MemoryInfo();
        Debug.getMemoryInfo(info);
        return info.dalvikPrivateDirty;
    }
}
