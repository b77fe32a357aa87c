package com.obvifen.sdk.entity.eventbus;

/**
 * EventBus event: the login chain is through; CallbackManager calls the game's login callback and ViewManager closes the dialog.
 */
public class LoginSuccessWrap {
}
