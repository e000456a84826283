/*
 * API client for submitting telemetry data. The static block builds one API descriptor from a
 * name, the factory and a client key, and every instance is constructed against that descriptor
 * with default settings. logTelemetryData builds a task call from a SendDataCall, the telemetry
 * features and a false flag, then hands it to executeCall and returns the resulting task.
 */
package telemetry;

import android.content.Context;

import api.Api;
import api.GoogleApi;

import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.TelemetryData;

import common.TelemetryLogger;
import common.TelemetrySettings;
import features.TelemetryFeatures;
import tasks.Task;

public final class TelemetryClient extends GoogleApi<TelemetrySettings> implements TelemetryLogger {
    public static final int PROTOCOL_VERSION;
    private static final Api.ClientKey<TelemetryServiceClient> CLIENT_KEY;
    private static final Api.ClientBuilder<TelemetryServiceClient, TelemetrySettings> CLIENT_BUILDER;
    private static final Api<TelemetrySettings> API;

    static {
        PROTOCOL_VERSION = 0;
        CLIENT_KEY = new Api.ClientKey<>();
        CLIENT_BUILDER = new TelemetryClientFactory();
        API = new Api<>("ClientTelemetry.API", CLIENT_BUILDER, CLIENT_KEY);
    }

    public TelemetryClient(Context context, TelemetrySettings settings) {
        super(context, API, settings, GoogleApi.Settings.DEFAULT);
    }

    @Override
    public final Task<Void> logTelemetryData(TelemetryData telemetryData) {
        TaskApiCall.Builder builder = TaskApiCall.a();
        builder.d(TelemetryFeatures.TELEMETRY);
        builder.c(false);
        builder.b(new SendDataCall(telemetryData));
        return executeCall(builder.a());
    }
}
