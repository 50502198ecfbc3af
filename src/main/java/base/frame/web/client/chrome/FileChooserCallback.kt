package base.frame.web.client.chrome

/**
 * Handed to an IEJSWebChromeClientServiceProvider with a page's file-chooser request; the provider that takes
 * the request answers the page through the request's own ValueCallback.
 */
interface FileChooserCallback
