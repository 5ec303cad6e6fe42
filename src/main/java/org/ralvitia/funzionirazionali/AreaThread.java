/*
 * Runs a RationalFunction integral over given bounds on its own thread, choosing the algebraic or
 * absolute-value form, and posts the result to a Handler with what 0 or 1 respectively.
 */
package org.ralvitia.funzionirazionali;

import android.os.Handler;

public class AreaThread extends Thread {
	Handler handler;
	RationalFunction analysis;
	double lowerBound,upperBound;
	boolean algebraic;
	
	public AreaThread(Handler handler, RationalFunction analysis)
	{
		this.handler=handler;
		this.analysis=analysis;
	}

	
	public void startCalculation(double a, double b, boolean alg)
	{
		lowerBound=a;
		upperBound=b;
		algebraic=alg;
		// The fields are set before start, so run sees them.
		super.start();
		
	}

	@Override
	public void run() {

		super.run();

		int resultType;
		double result;
		
		if (algebraic)
		{
			result=analysis.integrate(lowerBound,upperBound);
			resultType=0;
		}
		else
		{
			result=analysis.integrateAbs(lowerBound,upperBound);
			resultType=1;
		}
		
		handler.obtainMessage(resultType, result).sendToTarget();

	}
	


}
