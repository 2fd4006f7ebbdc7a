/*
 * Groups a label, a ThemeType and a name into one value, all passed to the single constructor
 * since there is no no-argument one.
 */
package cc.zendelor.bang.domain;

import cc.zendelor.bang.enmu.GsonSerializable;
import cc.zendelor.bang.enmu.ThemeType;

public class Theme implements GsonSerializable {

    public String label;

    public ThemeType type;

    public String name;

    public Theme(String label, ThemeType type, String name)
    {
        this.label = label;
        this.type = type;
        this.name = name;
    }
}
