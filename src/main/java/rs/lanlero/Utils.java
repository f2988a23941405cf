/*
 * Helpers for the driver. One method turns split string tokens into integers. The other builds the
 * fixed table of symbology names and numbers, whose list positions serve as the indices exchanged
 * with the driver's get and set methods.
 */
package rs.lanlero;

import java.util.ArrayList;

public class Utils {
    /**
     * Parses each token in order with Integer.parseInt, so a non-numeric or empty token throws
     * NumberFormatException. For example, "1;;2" split on ';' gives "1", "" and "2", and the empty
     * middle token throws; a trailing ';' is dropped by split and causes no error.
     */
    public static ArrayList<Integer> stringArrToInt(String arr[]) {
        ArrayList<Integer> numbers = new ArrayList<>();

        for (String s : arr) {
            numbers.add(Integer.parseInt(s));
        }

        return numbers;
    }

    /**
     * Builds a fresh list on each call, so each caller gets its own supported and enabled flags.
     * Order matters: position 0 is UPC-A and position 8 is Code 39, so inserting or reordering
     * entries shifts the indices that stored symbology strings refer to.
     */
    public static ArrayList<Symbology> getAllSymbologies() {
        ArrayList<Symbology> symbologies = new ArrayList<>();
        symbologies.add(new Symbology("UPC-A", 1));
        symbologies.add(new Symbology("UPC-E", 2));
        symbologies.add(new Symbology("UPC-E1", 12));
        symbologies.add(new Symbology("EAN-8/JAN8", 4));
        symbologies.add(new Symbology("EAN-13/JAN13", 3));
        symbologies.add(new Symbology("Bookland EAN", 83));
        symbologies.add(new Symbology("Code 128", 8));
        symbologies.add(new Symbology("GS1-128", 14));
        symbologies.add(new Symbology("Code 39", 0));
        symbologies.add(new Symbology("Code 93", 9));
        symbologies.add(new Symbology("Code 11", 10));
        symbologies.add(new Symbology("Interleaved 2 of 5", 6));
        symbologies.add(new Symbology("Discrete 2 of 5", 5));
        symbologies.add(new Symbology("Chinese 2 of 5", 408));
        symbologies.add(new Symbology("Codabar", 7));
        symbologies.add(new Symbology("MSI", 11));
        symbologies.add(new Symbology("Code 32", 86));
        symbologies.add(new Symbology("Data Matrix", 292));
        symbologies.add(new Symbology("PDF417", 15));
        symbologies.add(new Symbology("ISBN", 576));
        symbologies.add(new Symbology("UCC Coupon Extended Code", 85));
        symbologies.add(new Symbology("ISSN EAN", 617));
        symbologies.add(new Symbology("ISBT 128", 84));
        symbologies.add(new Symbology("Trioptic Code 39", 13));
        symbologies.add(new Symbology("Matrix 2 of 5", 618));
        symbologies.add(new Symbology("Korean 3 of 5", 581));
        symbologies.add(new Symbology("GS1 DataBar-14", 338));
        symbologies.add(new Symbology("GS1 DataBar Limited", 339));
        symbologies.add(new Symbology("GS1 DataBar Expanded", 340));
        symbologies.add(new Symbology("MicroPDF417", 227));
        symbologies.add(new Symbology("Maxicode", 294));
        symbologies.add(new Symbology("QR Code", 293));
        symbologies.add(new Symbology("Aztec", 574));
        symbologies.add(new Symbology("Han Xin Code", 1167));
        symbologies.add(new Symbology("Australian Post", 291));
        symbologies.add(new Symbology("US PLANET", 90));
        symbologies.add(new Symbology("US POSTNET", 89));
        symbologies.add(new Symbology("Netherlands KIX", 326));
        symbologies.add(new Symbology("USPS 4CB", 592));
        symbologies.add(new Symbology("UK Postal", 91));
        symbologies.add(new Symbology("Japan Post", 290));
        symbologies.add(new Symbology("UPU FICS", 611));
        symbologies.add(new Symbology("MicroQR", 573));

        return symbologies;
    }
}
