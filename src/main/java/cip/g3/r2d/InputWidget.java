package cip.g3.r2d;

import cip.comp.Widget2DisplayIF;

public
class InputWidget extends TextWidget
	{
	/**
	 * Upper limit on text length. Only addChar enforces it.
	 */
	int maxLength;

	/**
	 * Create a new InputWidget.
	 * @param cd - the controlling client
	 * @param parent - the window containing the widget
	 * @param rect - the rect on the screen
	 * @param text - the text string to display
	 * @param horizontalJustification - the text's horizontal justification
	 * @param verticalJustification - the text's vertical justification
	 * @param color - the color of the text.
	 * @param font - the Font object to use
	 * @param maxLength - the maximum number of characters the text may hold
	 */
	public
	InputWidget( Widget2DisplayIF cd, WidgetWindow parent, Rect rect, String text,  int horizontalJustification,
				 int verticalJustification, PaletteEntry color, Font font, int maxLength )
		{
		super( cd, parent, rect, text, horizontalJustification, verticalJustification, color, font );
		this.maxLength = maxLength;
		}


	public
	void addChar( char c )
		{
		// A character past the limit is dropped silently. A maxLength of 0 or less accepts none.
		if( text.length() < this.maxLength )
			{
			setText( text + c );
			}
		}


	public
	void removeChar()
		{
		// Drops the last character. Empty text is left unchanged.
		if( text.length() > 0 )
			{
			setText( text.substring( 0, text.length() - 1 ) );
			}
		}
	}
