/*
 * Decides whether the app runs on an emulator by chaining twelve independent probes and stopping
 * at the first one that returns true. The probes read CPU info from a spawned cat process, the
 * kernel TCP table, a system property read through reflection, known file and socket paths, driver
 * text, Build fields and telephony values. Each probe that fires records a short key in the shared
 * props map, which detect logs when the result is positive. The outcome is kept in
 * emulatorDetected, so isEmulator reflects only the most recent detect call and returns false
 * before any call. The detector itself is a lazily created singleton.
 */
package tutu;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.lanvelor.fnsdk.core.SdkLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EmulatorDetector {
    /**
     * Set by getInstance on first use and never reset afterwards.
     */
    private static EmulatorDetector instance = null;
    private String[] qemuPipePaths = {
            "/dev/socket/qemud"
            , "/dev/qemu_pipe"
    };

    private String[] qemuFilePaths = {
            "/system/lib/libc_malloc_debug_qemu.so"
            , "/sys/qemu_trace"
    };

    private String[] genyFilePaths = {
            "/dev/socket/genyd"
            , "/dev/socket/baseband_genyd"
    };

    private String[] qemuDriverNames = {
            "goldfish"
    };

    /**
     * Each entry is compared case-insensitively against the line-1 number; a null number matches
     * none of them, because equalsIgnoreCase(null) returns false.
     */
    private String[] knownPhoneNumbers = {
            "15555215554", "15555215556",
            "15555215558", "15555215560",
            "15555215562", "15555215564",
            "15555215566", "15555215568",
            "15555215570", "15555215572",
            "15555215574", "15555215576",
            "15555215578", "15555215580",
            "15555215582", "15555215584",
    };

    private String[] knownDeviceIds = {
            "000000000000000", "e21833235b6eef10", "012345678912345",
    };

    private String[] knownImsis = {
            "310260000000000",
    };

    /**
     * Each entry names a system property; with a null expectedValue, checkQemuProp counts the
     * property as a hit when it reads back as a non-null empty string.
     */
    private SysProp[] propChecks = {
            new SysProp("ro.serialno", null),
    };

    private EmulatorDetector() {

    }

    public static EmulatorDetector getInstance() {
        if (instance == null) {
            instance = new EmulatorDetector();
        }
        return instance;
    }

    /**
     * Shared by every probe and never cleared, so keys from earlier detect calls stay in the
     * logged map, and a later hit by the same probe overwrites its key.
     */
    private final Map<String, String> props = new HashMap<>();

    /**
     * Reads the line-1 number from TelephonyManager and returns true on the first match in
     * knownPhoneNumbers, recording the matched number under known_num; any exception thrown here
     * propagates to detect's catch.
     */
    private boolean checkPhoneNumber(Context context) {
        boolean rs = false;
        String phnum;
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        phnum = tm.getLine1Number();

        for (String number : knownPhoneNumbers) {
            if (number.equalsIgnoreCase(phnum)) {
                rs = true;
                props.put("known_num", number);
                break;
            }
        }
        return rs;
    }

    /**
     * Runs cat on /proc/cpuinfo, joins all lines with no separators, lowercases the text and
     * returns true if it contains "intel" or "amd", tagging cpu_info to match. Intel is tested
     * first, so text containing both records emu_intel. Any failure to start the process or read
     * its output yields false.
     */
    private boolean checkCpuInfo() {
        try {
            String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
            ProcessBuilder cmd = new ProcessBuilder(args);

            Process process = cmd.start();
            StringBuilder sb = new StringBuilder();
            String readLine = "";
            BufferedReader responseReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), "utf-8"));
            while ((readLine = responseReader.readLine()) != null) {
                sb.append(readLine);
            }
            responseReader.close();
            String resp = sb.toString().toLowerCase();
            if (resp != null) {
                if (resp.contains("intel")) {
                    props.put("cpu_info", "emu_intel");
                    return true;
                } else if (resp.contains("amd")) {
                    props.put("cpu_info", "emu_amd");
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return false;
    }

    /**
     * Same pattern as checkPhoneNumber, but compares the value from getDeviceId against
     * knownDeviceIds and records the match under known_dev_id.
     */
    private boolean checkDeviceId(Context context) {
        boolean rs = false;

        String deviceId;
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        deviceId = tm.getDeviceId();

        for (String known_deviceId : knownDeviceIds) {
            if (known_deviceId.equalsIgnoreCase(deviceId)) {
                rs = true;
                props.put("known_dev_id", known_deviceId);
                break;
            }
        }

        return rs;
    }

    /**
     * Returns true at the first path in qemuPipePaths that exists, recording only the last path
     * segment, e.g. qemu_pipe for /dev/qemu_pipe.
     */
    private boolean checkPipeFiles() {
        boolean rs = false;
        for (String pipe : qemuPipePaths) {
            File qemu_socket = new File(pipe);
            if (qemu_socket.exists()) {
                props.put("known_pipe_file", qemu_socket.getName());
                rs = true;
                break;
            }
        }
        return rs;
    }

    /**
     * Compares the subscriber ID against knownImsis case-insensitively; a null ID matches nothing.
     */
    private boolean checkImsi(Context context) {
        String imsi = null;
        boolean rs = false;
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        imsi = tm.getSubscriberId();
        for (String known_imsi : knownImsis) {
            if (known_imsi.equalsIgnoreCase(imsi)) {
                rs = true;
                props.put("known_imsi", known_imsi);
                break;
            }
        }

        return rs;
    }

    /**
     * Same existence test as checkPipeFiles, applied to qemuFilePaths and recorded under
     * known_qemu_file.
     */
    private boolean checkQemuFiles() {
        boolean rs = false;
        for (String pipe : qemuFilePaths) {
            File qemu_socket = new File(pipe);
            if (qemu_socket.exists()) {
                props.put("known_qemu_file", qemu_socket.getName());
                rs = true;
                break;
            }
        }
        return rs;
    }

    /**
     * rs is true only when none of the six Build fields equals its listed value, so the method
     * returns true as soon as any single field matches; for example, BRAND "generic" alone is
     * enough. The comparisons are case-sensitive.
     */
    private boolean checkBuildProps(Context context) {

        String board = Build.BOARD;
        String brand = Build.BRAND;
        String device = Build.DEVICE;
        String hardware = Build.HARDWARE;
        String model = Build.MODEL;
        String product = Build.PRODUCT;
        boolean rs =
                !board.equals("unknown")
                        && !brand.equals("generic")
                        && !device.equals("generic")
                        && !model.equals("sdk")
                        && !product.equals("sdk")
                        && !hardware.equals("goldfish")
                ;
        if (!rs) {
            props.put("emu_build", "emu_build");
        }
        return !rs;
    }

    /**
     * Same existence test as checkPipeFiles, applied to genyFilePaths and recorded under
     * known_geny_file.
     */
    private boolean checkGenyFiles() {
        boolean rs = false;
        for (String file_str : genyFilePaths) {
            File f = new File(file_str);
            if (f.exists()) {
                props.put("known_geny_file", f.getName());
                rs = true;
                break;
            }
        }

        return rs;
    }

    /**
     * Returns true when the network operator name equals "android", ignoring case.
     */
    private boolean checkOperatorName(Context context) {
        boolean rs = false;
        String opname = "";
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        opname = tm.getNetworkOperatorName();
        rs = opname.equalsIgnoreCase("android");
        if (rs) {
            props.put("has_emu_op_name", "emu_op");
        }

        return rs;
    }

    /**
     * Reads at most the first 1024 bytes of each readable file in turn and searches them for each
     * name in qemuDriverNames. The first hit records the driver and returns true; otherwise the
     * method returns false. A name that appears only after the first 1024 bytes is not seen.
     */
    private boolean checkQemuDrivers() {
        boolean rs = true;
        File[] drivers_files = {
                new File("/proc/tty/drivers")
                , new File("/proc/cpuinfo")
        };
        for (File driver_file : drivers_files) {
            if (driver_file.exists() && driver_file.canRead()) {
                byte[] data = new byte[1024];
                try {
                    InputStream inStream = new FileInputStream(driver_file);
                    inStream.read(data);
                    inStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Bytes the read did not fill stay zero and decode to NUL characters, which never
                // match a driver name. If the read fails, the whole buffer stays zero and simply
                // matches nothing.
                String driver_data = new String(data);
                for (String known_qemu_driver : qemuDriverNames) {
                    if (driver_data.indexOf(known_qemu_driver) != -1) {
                        props.put("known_qemu_driver", known_qemu_driver);
                        return rs;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Reads each property in propChecks through getSystemProperty and stops at the first hit. For
     * an entry with a null expectedValue, a hit is a non-null empty value, so the value stored
     * under known_qemu_prop is that empty string.
     */
    private boolean checkQemuProp(Context context) {
        boolean rs = false;
        for (SysProp sp : propChecks) {
            String sourcevalue = getSystemProperty(context, sp.name);
            if (sp.expectedValue == null) {
                if (sourcevalue != null && sourcevalue.equals("")) {
                    rs = true;
                    props.put("known_qemu_prop", sourcevalue);
                    break;
                }
            }
        }
        return rs;
    }

    /**
     * Wraps readTcpTable so that any exception is printed and the probe counts as false.
     */
    private boolean checkAdbTcp() {
        boolean rs = false;
        try {
            rs = readTcpTable();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rs;
    }

    /**
     * Calls android.os.SystemProperties.get(String) through reflection, loading the class with the
     * context's class loader; passing the class as the receiver is harmless because the method is
     * static. IllegalArgumentException is rethrown unchanged, and every other failure becomes a
     * message-less NullPointerException, which detect's Throwable catch absorbs.
     */
    public String getSystemProperty(Context context, String propertyName) {
        try {
            Class<?> sysPropsClass = context.getClassLoader().loadClass("android.os.SystemProperties");
            Method getStringMethod = sysPropsClass.getMethod("get", new Class[]{String.class});
            String value = (String) getStringMethod.invoke(sysPropsClass, new Object[]{new String(propertyName)});
            return value;
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Exception e) {
            throw new NullPointerException();
        }
    }

    /**
     * Parses /proc/net/tcp into TcpEntry rows and takes the port of the first row whose local
     * address is 0. It then returns true, tagging has_emu_adb, if another row uses that port with
     * a non-zero local address. Example: rows 00000000:15B3 and 0100007F:15B3 give adb_port 0x15B3
     * = 5555 and then a match.
     */
    private boolean readTcpTable() throws IOException {
        BufferedReader br = null;
        boolean rs = false;
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(
                    "/proc/net/tcp")), 1000);
            br.readLine(); // header
            ArrayList<TcpEntry> entries = new ArrayList<TcpEntry>();
            String line = null;

            while ((line = br.readLine()) != null) {
                // Splitting on runs of non-word characters turns a line such as "   0:
                // 0100007F:15B3 ..." into a leading empty token followed by the slot, address and
                // port, which is why fromTokens starts at index 1.
                entries.add(TcpEntry.fromTokens(line.split("\\W+")));
            }
            br.close();

            // Port of the first socket whose local address is 0
            int adb_port = -1;
            for (TcpEntry entry : entries) {
                if (entry.localAddr == 0) {
                    adb_port = entry.localPort;
                    break;
                }
            }

            if (adb_port == -1) {
                return false;
            }

            // Any other socket on that port with a non-zero local address
            for (TcpEntry entry : entries) {
                if (entry.localAddr != 0 && entry.localPort == adb_port) {
                    props.put("has_emu_adb", "true");
                    rs = true;
                }
            }
            return rs;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                br.close();
            }
        }

        return rs;
    }

    /**
     * Keeps only the slot, local address and local port, each parsed as hexadecimal; the remaining
     * constructor arguments are accepted and discarded. localAddr is a long, so a 32-bit value
     * such as FFFFFFFF parses without overflow.
     */
    private static class TcpEntry {
        public int slot;
        public long localAddr;
        public int localPort;

        public TcpEntry(String sl, String localAddr, String localPort, String remAddr, String remPort, String st, String txQueue, String rxQueue, String timerActive, String timerWhen, String retransmits, String uid, String timeout, String inode) {
            slot = Integer.parseInt(sl, 16);
            this.localAddr = Long.parseLong(localAddr, 16);
            this.localPort = Integer.parseInt(localPort, 16);
        }

        /**
         * Needs at least 15 tokens; a shorter line throws ArrayIndexOutOfBoundsException, which
         * aborts the whole table read so that readTcpTable returns false.
         */
        public static TcpEntry fromTokens(String[] line) {
            return new TcpEntry(line[1], line[2], line[3], line[4], line[5], line[6], line[7], line[8], line[9], line[10], line[11], line[12], line[13], line[14]);
        }
    }

    /**
     * The probe order decides which tag gets recorded and how much work runs, since || stops at
     * the first true probe. If any probe throws, the catch leaves rs at the previous
     * emulatorDetected, so a failed run neither sets nor clears an earlier result. The elapsed
     * milliseconds and, on a hit, the collected props are logged.
     */
    public void detect(Context context) {
        long start = System.currentTimeMillis();
        boolean rs = emulatorDetected;
        try {
            rs = checkCpuInfo()
                            || checkAdbTcp()
                            || checkQemuProp(context)
                            || checkQemuFiles()
                            || checkQemuDrivers()
                            || checkPipeFiles()
                            || checkGenyFiles()
                            || checkBuildProps(context)
                            || checkPhoneNumber(context)
                            || checkImsi(context)
                            || checkDeviceId(context)
                            || checkOperatorName(context)
            ;
        }catch (Throwable e) {
            SdkLog.logDebug("check emu err: " + e.getMessage());
        }

        emulatorDetected = rs;

        long end = System.currentTimeMillis();

        SdkLog.logDebug("check emu: " + rs + ", " + (end - start) + "ms");

        if (rs) {
            SdkLog.logDebug("found: " + props.toString());
        }
    }

    /**
     * Returns the result of the last detect call; it is false until detect has run.
     */
    public boolean isEmulator() {
        return emulatorDetected;
    }
    private boolean emulatorDetected = false;

    /**
     * Name and expected-value pair read by checkQemuProp; as a non-static inner class, each
     * instance holds a reference to the detector.
     */
    private class SysProp {

        public String name;
        public String expectedValue;

        public SysProp(String name, String expectedValue) {
            this.name = name;
            this.expectedValue = expectedValue;
        }
    }
}
