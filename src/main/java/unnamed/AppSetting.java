/*
 * A public name and value pair, both set by the constructor.
 */
package unnamed;

public class AppSetting {
    public String name;
    public String value;

    public AppSetting(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
