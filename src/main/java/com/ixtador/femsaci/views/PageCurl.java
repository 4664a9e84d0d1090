/*
 * Declares the one method through which implementers receive a curl factor.
 */
package com.ixtador.femsaci.views;

interface PageCurl {
	void setCurlFactor(float curl);
}
