// Stand-in for playerAnimator's api.firstPerson.FirstPersonMode: how an animation shows in first person.
package dev.kosmx.playerAnim.api.firstPerson;

public enum FirstPersonMode {
    /** Not shown in first person (left to another mod or to vanilla). */
    DISABLED,
    /** The animated third-person model is shown in first person. */
    THIRD_PERSON_MODEL
}
