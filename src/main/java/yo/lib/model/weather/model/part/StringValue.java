/*
 * Nullable string holder whose setString copies from another holder.
 */
package yo.lib.model.weather.model.part;

public class StringValue {
	private String myValue;

	public String getValue() {
		return myValue;
	}

	public void setValue(String value) {
		myValue = value;
	}

	public void setString(StringValue o) {
		myValue = o.myValue;
	}
}
