// Stand-in for the update service's UpdateResponse: carries nothing, since no update is ever found.
package com.umeng.update;

public class UpdateResponse {
}
