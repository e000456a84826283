/*
 * Client builder used by the telemetry API descriptor. For each request it creates a
 * TelemetryServiceClient from the given context, looper, client settings and callbacks. The
 * untyped settings are cast to TelemetrySettings, so any other settings type fails with
 * ClassCastException.
 */
package telemetry;

import android.content.Context;
import android.os.Looper;

import api.Api;
import client.ConnectionCallbacks;
import client.ConnectionFailedListener;
import common.ClientSettings;
import common.TelemetrySettings;

final class TelemetryClientFactory extends Api.ClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object settings, ConnectionCallbacks connectionCallbacks, ConnectionFailedListener connectionFailedListener) {
        return new TelemetryServiceClient(context, looper, clientSettings, (TelemetrySettings) settings, connectionCallbacks, connectionFailedListener);
    }
}
