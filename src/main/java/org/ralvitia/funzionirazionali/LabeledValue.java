/*
 * Pairs float x and y coordinates with a label; being Serializable, instances can be stored as
 * Intent extras.
 */
package org.ralvitia.funzionirazionali;

import java.io.Serializable;

public class LabeledValue implements Serializable{
	
	public float xValue;
	public float yValue;
	public String label;
	
	public LabeledValue (float x, float y, String label)
	{
		xValue = x;
		yValue = y;
		this.label = label;
	}
	
}
