/*
 * Parses a list of MovementFFMM entries from a JSON answer. After the base class finds no errors,
 * the constructor takes the refreshed token and then the movements, which sit under a wrapper
 * whose entry may be an array or a single object.
 */
package cl.calmeno.launcher.b2cclients.responses;

import cl.calmeno.launcher.b2cclients.model.MovementFFMM;
import cl.calmeno.launcher.b2cclients.util.CRJSON;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class MovementFFMMResponse extends BaseResponse implements Serializable {


    private static final long serialVersionUID = 8815154737707736653L;

    private static final String kMethodResponseKey = "MovimientoFFMMResponse";
    private static final String MOVIMIENTO_FFMM_RESPONSE = "movimientosFFMM";
    private static final String MOVIMIENTO_FFMM = "MovimientoFFMM";
    private ArrayList<MovementFFMM> movementFFMMs;

    public MovementFFMMResponse(String responseJson) {
        super(responseJson, kMethodResponseKey);
        if (super.noErrors()) {
            JSONObject obj = CRJSON.newObj(responseJson);
            JSONObject dataObj = obj.optJSONObject(kMethodResponseKey);
            // The token is read before the movements, so it is kept even when the movement data is
            // absent.
            super.newToken = super.getNewTokenKey(obj, kMethodResponseKey);
            setMovementFFMMs(extractMovementFFMM(dataObj, MOVIMIENTO_FFMM_RESPONSE));
        }
    }

    /**
     * Returns null when the wrapper or its entry is missing, or when the entry is neither an array
     * nor an object, so callers see null rather than an empty list.
     */
    private ArrayList<MovementFFMM> extractMovementFFMM(JSONObject obj, String key) {
        JSONObject rootObj = obj.optJSONObject(key);
        if (rootObj == null) {
            return null;
        }
        // The entry key is the class constant, not a parameter; only the wrapper key is passed in.
        if (rootObj.optJSONArray(MOVIMIENTO_FFMM) != null) {
            return MovementFFMM.getMovements(rootObj.optJSONArray(MOVIMIENTO_FFMM));
        } else if (rootObj.optJSONObject(MOVIMIENTO_FFMM) != null) {
            return MovementFFMM.getMovements(rootObj.optJSONObject(MOVIMIENTO_FFMM));
        } else {
            return null;
        }
    }

    public ArrayList<MovementFFMM> getMovementFFMMs() {
        return movementFFMMs;
    }

    public void setMovementFFMMs(ArrayList<MovementFFMM> movementFFMMs) {
        this.movementFFMMs = movementFFMMs;
    }
}
