package cip.comp;

/**
 * Checks the text typed into an input item when input stops (SLInputProxy.stopInput).
 */
public interface InputValidator {

    /**
     * @param input the text typed.
     * @return whether the text is accepted; if not, input goes on.
     */
    public boolean validate(String input);
}
