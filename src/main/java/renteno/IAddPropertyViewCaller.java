package renteno;

/**
 * Receives the OK and Cancel clicks of an AddPropertyView.
 */
public interface IAddPropertyViewCaller {

    public void okClicked(AddPropertyView sender, Object callerFlag);

    public void cancelClicked(AddPropertyView sender, Object callerFlag);
}
