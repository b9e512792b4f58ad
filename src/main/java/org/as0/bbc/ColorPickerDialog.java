/*
 * Shows a color wheel in a dialog and reports the outcome through static setters on
 * HollywoodActivity. A color chosen on the wheel, or the current wheel color when Button01 is
 * pressed, is stored with its top byte masked off, and the system result is set to 1. Button02
 * closes the dialog and sets the system result to 0. The constructor only keeps the initial color
 * and title, which onCreate then applies to the wheel and the window.
 */
package org.as0.bbc;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class ColorPickerDialog extends Dialog {

	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	private int mInitialColor;
	private String mDlgTitle;
	private ColorPickerView colorView;

	/**
	 * Shared by the wheel listener and Button01. It closes the dialog before storing the 24-bit
	 * color and then the success flag.
	 */
	private void finishColorPicker(int color) {
		this.cancel();
		// Masking keeps only the low three bytes, so 0xFF336699 is stored as 0x336699.
		HollywoodActivity.setListRequestResult(color & 0xffffff);
		HollywoodActivity.setSystemRequestResult(1);
	}

	public ColorPickerDialog(Context context, int initialColor, String dlgTitle) {
		super(context);

		mInitialColor = initialColor;
		mDlgTitle = dlgTitle;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		OnColorChangedListener l = new OnColorChangedListener() {
			public void colorChanged(int color) {
				finishColorPicker(color);
			}
		};

		this.setContentView(R.layout.colorrequest);
		colorView = (ColorPickerView) this.findViewById(R.id.Colorwheel);
		colorView.setOnColorChangedListener(l);
		colorView.setInitialColor(mInitialColor);

		Button buttonOne = (Button) this.findViewById(R.id.Button01);
		buttonOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)  {
				finishColorPicker(colorView.getCurrentColor());
			}
		});

		Button buttonTwo = (Button) this.findViewById(R.id.Button02);
		buttonTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)  {
				cancel();
				HollywoodActivity.setSystemRequestResult(0);
			}
		});

		this.setTitle(mDlgTitle);
	}

}
