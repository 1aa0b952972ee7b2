/*
 * Holds an error's category enum, description and argument array as given to the constructor, and
 * reports a code of -1 and a null domain unless a subclass overrides them.
 */
package ads.gma;

public class BaseAdError implements AdErrorInfo {
    private Enum _errorCategory;
    protected String _description;
    protected Object[] _errorArguments;

    public BaseAdError(Enum<?> errorCategory, String description, Object... args) {
        this._errorCategory = errorCategory;
        this._description = description;
        this._errorArguments = args;
    }

    public int getCode() {
        return -1;
    }

    public String getDescription() {
        return this._description;
    }

    public String getDomain() {
        return null;
    }

    public Object[] getErrorArguments() {
        return this._errorArguments;
    }

    public Enum<?> getErrorCategory() {
        return this._errorCategory;
    }
}
