package renteno;

/**
 * Receives the OK and Cancel clicks of a CheckBoxView.
 */
public interface ICheckBoxViewCaller {

    public void okClicked(CheckBoxView sender, Object callerFlag);

    public void cancelClicked(CheckBoxView sender, Object callerFlag);
}
