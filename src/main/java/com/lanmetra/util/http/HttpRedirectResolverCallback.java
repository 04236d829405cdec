package com.lanmetra.util.http;

import android.net.Uri;

public interface HttpRedirectResolverCallback {
	/** the URI that the redirects end at */
	void UriResolved(Uri uri);
}
