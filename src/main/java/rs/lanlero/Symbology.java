package rs.lanlero;

/**
 * One bar-code symbology: its name, the scanner attribute ID that switches it, and whether the
 * current scanner supports it and has it enabled.
 */
public class Symbology {
    private final String symbologyName;
    private final int rmdAttributeID;
    private boolean supported;
    private boolean enabled;

    public Symbology(String symbologyName, int rmdAttributeID) {
        this.symbologyName = symbologyName;
        this.rmdAttributeID = rmdAttributeID;
    }

    public String getSymbologyName() {
        return symbologyName;
    }

    public int getRmdAttributeID() {
        return rmdAttributeID;
    }

    public boolean isSupported() {
        return supported;
    }

    public void setSupported(boolean supported) {
        this.supported = supported;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
