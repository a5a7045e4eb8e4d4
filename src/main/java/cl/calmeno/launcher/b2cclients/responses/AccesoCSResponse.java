/*
 * Reads an access reply. The one-argument BaseResponse constructor takes the exception from
 * xml.exception, and only when that shows no error are Link, tokencssalida and Confirmado copied
 * from xml.response.output. newToken is never assigned, so getNewToken returns null.
 */
package cl.calmeno.launcher.b2cclients.responses;

import org.json.JSONException;
import org.json.JSONObject;

public class AccesoCSResponse extends BaseResponse{

	String link;
	String tokencssalida;	
	Boolean confirmado;
	
	// Constructor
		public AccesoCSResponse(String responseString) {
			super(responseString);

			try {
				JSONObject jsonResponse = new JSONObject(responseString);

				if(super.noErrors()){
					
					// getJSONObject throws when xml, response or output is missing, and the catch
					// below then leaves all three fields null.
					this.link = jsonResponse.getJSONObject("xml").getJSONObject("response").getJSONObject("output").optString("Link");
					this.tokencssalida = jsonResponse.getJSONObject("xml").getJSONObject("response").getJSONObject("output").optString("tokencssalida");
					// optString gives "" for a missing Confirmado, which compares as false; "true"
					// in any casing counts as true.
					this.confirmado = jsonResponse.getJSONObject("xml").getJSONObject("response").getJSONObject("output").optString("Confirmado").equalsIgnoreCase("true");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	public String getLink() {
				return link;
			}
			public void setLink(String link) {
				this.link = link;
			}

			public String getTokencssalida() {
				return tokencssalida;
			}
			public void setTokencssalida(String tokencssalida) {
				this.tokencssalida = tokencssalida;
			}	
			
			public Boolean getConfirmado() {
				return confirmado;
			}
			public void setConfirmado(Boolean confirmado) {
				this.confirmado = confirmado;
			}		
	
}
