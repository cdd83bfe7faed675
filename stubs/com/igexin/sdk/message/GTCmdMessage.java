/* Stand-in for the GeTui push SDK's GTCmdMessage (no registry serves the SDK); the app reads none of its fields. */
package com.igexin.sdk.message;

public class GTCmdMessage {
}
