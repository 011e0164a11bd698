// Small replacement for the ConvenientBanner library's CBViewHolderCreator, written from this app's calls.
package com.bigkoo.convenientbanner;

/**
 * Makes one page holder; the banner asks for a new holder for every page it shows.
 */
public interface CBViewHolderCreator<Holder> {
	Holder createHolder();
}
