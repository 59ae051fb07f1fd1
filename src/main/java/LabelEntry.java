/**
 * Plain data record pairing a name with an integer value.
 */
public class LabelEntry {
    public String name;
    public int value;
}
