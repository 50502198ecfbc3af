/*
 * Registers RecognizeAction with this action provider under the name recognize.
 */
package app.speech.action;

import app.component.ActionProvider;

public class SpeechActions extends ActionProvider {

    @Override
    public void registerActions() {
        registerAction("recognize", new RecognizeAction());
    }
}
