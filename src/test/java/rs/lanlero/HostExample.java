package rs.lanlero;

import android.app.Activity;

import com.zebra.scannercontrol.DCSSDKDefs.DCSSDK_COMMAND_OPCODE;
import com.zebra.scannercontrol.Scanner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Does the host app's part, under Robolectric with the stand-ins from stubs/, and prints what each
 * of the driver's jobs gives. It asserts nothing. Run: mvn -B -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    @Test
    public void run() {
        // UPC-A, Code 128 and QR Code on; UPC-E and Data Matrix supported but off.
        Scanner ds2208 = new Scanner(1, "DS2208").attribute(1, true).attribute(2, false).attribute(8, true)
                .attribute(292, false).attribute(293, true);
        ds2208.plugIn();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The second argument comes back in each bar-code printout, as v8Object=1001, going by the
        // format that RSLanleRoDriverTest checks.
        RSLanleRoDriver driver = new RSLanleRoDriver(activity, 1001L);
        System.out.println("Current scanner: " + driver.getCurrentScannerName());

        show("Enabled symbologies", driver.getEnabledSymbologies());
        // The string holds ';'-separated indices into Utils.getAllSymbologies(), not attribute
        // IDs; the next line shows what the scanner then reports.
        driver.setSymbologies("1;17");
        show("After setSymbologies(\"1;17\") the scanner reports", driver.getEnabledSymbologies());

        StringBuilder xml = new StringBuilder();
        boolean ok = driver.executeCommand(DCSSDK_COMMAND_OPCODE.DCSSDK_RSM_ATTR_GETALL,
                "<inArgs><scannerID>1</scannerID></inArgs>", xml, 1);
        System.out.println("executeCommand(GETALL) = " + ok + ": " + xml);

        System.out.println("DS2208 reads two bar codes:");
        ds2208.read(1, "012345678905");
        ds2208.read(3, "4006381333931");

        Scanner li4278 = new Scanner(2, "LI4278").attribute(1, true);
        li4278.plugIn();
        System.out.println("LI4278 plugged in; current scanner: " + driver.getCurrentScannerName());
        li4278.unplug();
        ds2208.unplug();
    }

    /**
     * Turns an index string into symbology names. "".split(";") yields one empty piece, which the
     * isEmpty check skips, so an empty string prints [].
     */
    private static void show(String what, String indices) {
        List<Symbology> all = Utils.getAllSymbologies();
        List<String> names = new ArrayList<>();
        for (String index : indices.split(";")) {
            if (!index.isEmpty()) names.add(all.get(Integer.parseInt(index)).getSymbologyName());
        }
        System.out.println(what + ": \"" + indices + "\" " + names);
    }
}
