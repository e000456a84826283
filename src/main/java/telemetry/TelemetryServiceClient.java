/*
 * Client for the client telemetry service. It supplies its superclass with the service interface
 * name, the start action string, the feature list and a settings bundle, and it turns the service
 * binder into a TelemetryService. The settings passed at construction are kept only to build that
 * bundle.
 */
package telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import client.ConnectionCallbacks;
import client.ConnectionFailedListener;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.GmsClient;

import common.ClientSettings;
import common.TelemetrySettings;
import features.TelemetryFeatures;

public final class TelemetryServiceClient extends GmsClient {
    private final TelemetrySettings clientSettings;

    public TelemetryServiceClient(Context context, Looper looper, ClientSettings settings, TelemetrySettings telemetrySettings, ConnectionCallbacks connectionCallbacks, ConnectionFailedListener connectionFailedListener) {
        super(context, looper, 270, settings, connectionCallbacks, connectionFailedListener);
        this.clientSettings = telemetrySettings;
    }

    @Override
    protected final String D() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    protected final String E() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    protected final boolean H() {
        return true;
    }

    @Override
    public final int g() {
        return 203400000;
    }

    @Override
    protected final IInterface r(IBinder iBinder) {
        TelemetryService telemetryService;
        // A null binder yields no interface.
        if (iBinder == null) {
            return null;
        }
        // A binder in this process may return its local TelemetryService directly; otherwise a new
        // TelemetryService wraps the binder. The interface name matches the one returned by D.
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
        if (queryLocalInterface instanceof TelemetryService) {
            telemetryService = (TelemetryService) queryLocalInterface;
        } else {
            telemetryService = new TelemetryService(iBinder);
        }
        return telemetryService;
    }

    @Override
    public final Feature[] u() {
        return TelemetryFeatures.ALL;
    }

    @Override
    protected final Bundle z() {
        // Converts the stored telemetry settings into a new bundle on each call.
        return this.clientSettings.toBundle();
    }
}
