/*
 * Ways an error message can be presented: a one- or two-button dialog, a toast, inline text, or
 * not at all.
 */
package vlive.sdk.game.enumext;

public enum TypeShowError {
    DialogOneAction,
    DialogTwoAction,
    Toast,
    TextError,
    None
}
