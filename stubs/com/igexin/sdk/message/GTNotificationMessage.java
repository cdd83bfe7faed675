/* Stand-in for the GeTui push SDK's GTNotificationMessage (no registry serves the SDK); the app reads none of its fields. */
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
