package rs.lanlero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zebra.scannercontrol.DCSSDKDefs.DCSSDK_COMMAND_OPCODE;
import com.zebra.scannercontrol.Scanner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RSLanleRoDriverTest {
    /**
     * Scanner.PLUGGED is static, so scanners that a test leaves plugged would show up in later
     * tests; this list is what teardown unplugs.
     */
    private final List<Scanner> plugged = new ArrayList<>();

    private Scanner plug(Scanner scanner) {
        plugged.add(scanner);
        scanner.plugIn();
        return scanner;
    }

    /**
     * The 42 reappears as v8Object=42 in the printed bar-code line that barcodeReachesNativeSide
     * checks.
     */
    private static RSLanleRoDriver startDriver() {
        return new RSLanleRoDriver(Robolectric.buildActivity(Activity.class).setup().get(), 42L);
    }

    @After
    public void unplugAllAndStopDetection() {
        plugged.forEach(Scanner::unplug);
        // Keeps this test's driver from connecting the next test's scanners.
        RSLanleRoDriver.sdkHandler.dcssdkEnableAvailableScannersDetection(false);
    }

    @Test
    public void startConnectsTheFirstScanner() {
        plug(new Scanner(7, "DS2208"));
        plug(new Scanner(8, "LI4278"));
        assertEquals("DS2208", startDriver().getCurrentScannerName());
    }

    @Test
    public void startWithNoScannerLeavesNoneCurrentAndNoSymbologies() {
        RSLanleRoDriver driver = startDriver();
        assertNull(driver.getCurrentScannerName());
        assertEquals("", driver.getEnabledSymbologies());
    }

    @Test
    public void scannerPluggedInLaterBecomesCurrent() {
        plug(new Scanner(7, "DS2208"));
        RSLanleRoDriver driver = startDriver();
        plug(new Scanner(9, "DS8178"));
        assertEquals("DS8178", driver.getCurrentScannerName());
    }

    @Test
    public void barcodeReachesNativeSide() {
        Scanner scanner = plug(new Scanner(7, "DS2208"));
        startDriver();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Bar codes surface only as printed text, so stdout is captured; the finally block
        // restores it even if read throws.
        System.setOut(new PrintStream(printed, true));
        try {
            scanner.read(3, "5901234123457");
        } finally {
            System.setOut(out);
        }
        assertEquals("OnBarcodeScan v8Object=42 barcode=5901234123457", printed.toString().trim());
    }

    @Test
    public void enabledSymbologiesAreListIndices() {
        // UPC-A, UPC-E and Code 128 on, UPC-E1 supported but off; 9999 is no symbology.
        plug(new Scanner(7, "DS2208").attribute(1, true).attribute(2, true).attribute(12, false)
                .attribute(8, true).attribute(9999, true));
        // Attribute IDs 1, 2 and 8 are enabled and land at indices 0, 1 and 6; 12 is false, so it
        // is left out, and 9999 matches no list entry.
        assertEquals("0;1;6", startDriver().getEnabledSymbologies());
    }

    @Test
    public void setSymbologiesEnablesJustThoseGiven() {
        plug(new Scanner(7, "DS2208").attribute(1, true).attribute(2, true).attribute(12, false)
                .attribute(8, true));
        RSLanleRoDriver driver = startDriver();
        driver.getEnabledSymbologies();
        driver.setSymbologies("2;6");
        assertEquals("2;6", driver.getEnabledSymbologies());
        // An empty string turns every supported symbology off.
        driver.setSymbologies("");
        assertEquals("", driver.getEnabledSymbologies());
    }

    @Test
    public void cs4070AnswerSpansBothBatches() {
        // 20 supported symbologies take a batch of 14 IDs and one of 6; the first and the last
        // list entries fall in different batches.
        Scanner scanner = new Scanner(7, "CS4070-SR");
        List<Symbology> all = Utils.getAllSymbologies();
        for (int i = 0; i < 20; i++) {
            // Only entries 0 and 19 are set to true; the other 18 are supported but off.
            scanner.attribute(all.get(i).getRmdAttributeID(), i == 0 || i == 19);
        }
        plug(scanner);
        assertEquals("0;19", startDriver().getEnabledSymbologies());
    }

    @Test
    public void executeCommandSucceedsOnlyForScannerInSession() {
        plug(new Scanner(7, "DS2208").attribute(1, true));
        plug(new Scanner(8, "LI4278").attribute(1, true));
        RSLanleRoDriver driver = startDriver();
        StringBuilder out = new StringBuilder();
        assertTrue(driver.executeCommand(DCSSDK_COMMAND_OPCODE.DCSSDK_RSM_ATTR_GETALL, "<inArgs><scannerID>7</scannerID></inArgs>", out, 7));
        assertEquals("<attrib_list><attribute>1</attribute></attrib_list>", out.toString());
        assertFalse(driver.executeCommand(DCSSDK_COMMAND_OPCODE.DCSSDK_RSM_ATTR_GETALL, "<inArgs><scannerID>8</scannerID></inArgs>", null, 8));
    }
}
