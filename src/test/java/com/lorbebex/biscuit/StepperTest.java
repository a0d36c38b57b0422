/*
 * Checks BiscuitStepper's limits: taps on the reduce and add buttons and text typed into its
 * EditText both end between the minimum and maximum. The value listener hears only values that
 * changed the field.
 */
package com.lorbebex.biscuit;

import static org.junit.Assert.assertEquals;

import android.text.InputType;
import android.widget.EditText;

import com.lorbebex.biscuit.widget.stepper.BiscuitStepper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class StepperTest extends KitCase {

    @Test
    public void decimalStepperKeepsItsBoundsAndDigits() {
        BiscuitStepper stepper = new BiscuitStepper(screen, null);
        stepper.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
        stepper.setMinValue(1f);
        stepper.setMaxValue(5.5f);
        stepper.setStepSize(2f);
        stepper.setValue(1f);
        List<Float> values = new ArrayList<>();
        // Attached after setValue(1f), so the starting value is not among those recorded; the
        // reduce tap at the minimum adds nothing either.
        stepper.setOnValueChangeListener(values::add);
        show(stepper, 100);
        EditText input = stepper.findViewById(R.id.et_stepper);

        tap(stepper.findViewById(R.id.btn_reduce));
        assertEquals("1.0", input.getText().toString());
        // From 1 with step 2 the adds give 3, then 5, then 5.5, held at the maximum rather than 7.
        tap(stepper.findViewById(R.id.btn_add));
        tap(stepper.findViewById(R.id.btn_add));
        tap(stepper.findViewById(R.id.btn_add));
        assertEquals("5.5", input.getText().toString());
        tap(stepper.findViewById(R.id.btn_add));
        assertEquals("5.5", input.getText().toString());

        // An edit past the maximum or a third decimal digit is refused and leaves the text as it
        // was, with no report; a longer value set at once is cut to two decimals (3.14159 becomes
        // 3.14), and one below the minimum becomes 1.0.
        input.getText().append("9");
        assertEquals("5.5", input.getText().toString());
        input.setText("2.25");
        input.getText().append("7");
        assertEquals("2.25", input.getText().toString());
        input.setText("3.14159");
        assertEquals("3.14", input.getText().toString());
        input.setText("0.5");
        assertEquals("1.0", input.getText().toString());
        assertEquals("[3.0, 5.0, 5.5, 2.25, 3.14, 1.0]", values.toString());
    }

    @Test
    public void integerStepperRoundsAFractionalMinimumUp() {
        BiscuitStepper stepper = show(new BiscuitStepper(screen, null), 100);
        stepper.setMaxValue(10);
        // The stepper has no decimal input type; after this minimum, typing 1 gives 2, the first
        // whole number not below 1.5.
        stepper.setMinValue(1.5f);
        EditText input = stepper.findViewById(R.id.et_stepper);
        input.setText("1");
        assertEquals("2", input.getText().toString());
    }
}
