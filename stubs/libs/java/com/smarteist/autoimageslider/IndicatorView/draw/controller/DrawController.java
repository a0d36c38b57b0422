// Stand-in for the Smarteist image slider: com.smarteist.autoimageslider.IndicatorView.draw.controller.DrawController.
package com.smarteist.autoimageslider.IndicatorView.draw.controller;

public class DrawController {

    private DrawController() {
    }

    /** A dot of the slider's indicator was tapped. */
    public interface ClickListener {
        void onIndicatorClicked(int position);
    }
}
