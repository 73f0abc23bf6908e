/*
 * Each constant carries one command line as an array: the executable path first, followed by any
 * arguments.
 */
package unnamed;

public enum RootProbe {
    CHECK_SU_BINARY1(new String[]{"/system/xbin/which", "su"}),
    CHECK_SU_BINARY2(new String[]{"/system/bin/which", "su"}),
    CHECK_UID(new String[]{"/system/bin/id"}),
    BUSYBOX_VERSION(new String[]{"/system/xbin/busybox"}),
    TOYBOX_VERSION(new String[]{"/system/bin/toybox", "--version"});

    /**
     * One array per constant, shared by every use of that constant; the field is not final.
     */
    public String[] commands;

    private RootProbe(String[] values) {
        this.commands = values;
    }
}
