/*
 * Shows a dialog that asks for a destination email and an observation, and prefills the address
 * with the customer's stored email. On "Enviar" the address is validated and the order XML is
 * generated. The company is then authenticated with the web service, and an HTML footer is built
 * from the reply and the current date before the email is sent. Each outcome (bad address, failed
 * authentication, service reply or exception) ends in a short message; "Cancelar" does nothing.
 */
package com.syvelor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.syvelor.data.Biblio;
import com.syvelor.data.classesdados.Cliente;
import com.syvelor.data.classesdados.Config;
import com.syvelor.data.database;
import com.syvelor.data.repositorios.RepositorioCliente;
import com.syvelor.data.repositorios.RepositorioPedInterno;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

public class enviarpedidoemail {
	View textEntryView;
	ArrayList<HashMap<String, String>> list;
	Biblio biblio = new Biblio();

	//***********************************************************************
	public void enviarPedidoPorEmail(Context context, int cod_ped, 
			final Config config, final RepositorioPedInterno rped, int CodCli, database db) {
		//***********************************************************************
		// Carrega o layout tela_email.xml
		// que contem as caixas de texto do e-mail de destino e da observação.
		LayoutInflater factory = LayoutInflater.from(context);
		AlertDialog.Builder alerta = new AlertDialog.Builder(context);
		// This local view hides the field of the same name and is captured by the Enviar listener,
		// so the listener reads the text boxes of this dialog's own layout.
		View textEntryView = factory.inflate(R.layout.tela_email, null);
		// Informa para o AlertDialog qual o layout ele deve apresentar
		// ao usuário.
		alerta.setView(textEntryView);
		EditText txtEmail = (EditText)textEntryView.findViewById(R.id.txtEmail);
		Cliente cli = new Cliente();
		RepositorioCliente rcli = new RepositorioCliente(db);
		// When getCliente returns null the email box is left empty for the user to type.
		cli = rcli.getCliente(CodCli);
		if(cli!=null)
			txtEmail.setText(cli.EMAIL);			

		alerta.setPositiveButton("Enviar", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The boxes are read when the button is pressed, so edits made in the dialog are
				// what gets validated and sent.
				EditText txtEmail = (EditText)textEntryView.findViewById(R.id.txtEmail);
				EditText txtObsEmail = (EditText)textEntryView.findViewById(R.id.txtObsEmail);					
				if(biblio.ValidaEmail(txtEmail.getText().toString())){
					servicosweb webserv = new servicosweb(config.CAMPO_6);
					String XMLEmail = rped.GerarXMLPedidoEmail(String.valueOf(cod_ped));
					try {
						// Permitting network lets the blocking service calls below run on the
						// thread that handles the click, which is the UI thread.
						StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
						StrictMode.setThreadPolicy(policy);					
						String rAutenticacao = webserv.AutenticacaoEmpresa(config.CAMPO_6);
						// The authentication reply is split on ';' into company name and image
						// URL. A reply without ';' sends nothing and shows a short message.
						String[] partesAutenticacao = rAutenticacao.split(";");
						if(partesAutenticacao.length < 2){
							biblio.MensRapida(context, "Email não enviado, falha na autenticação.", false);
							return;
						}
						String RazaoSocialCliente = partesAutenticacao[0];
						// Only the first two parts are used, so a reply like "Loja;logo" gives
						// name "Loja" and image "logo", and any further parts are ignored.
						String URLImage = partesAutenticacao[1];						
						String rodape = "<hr /><br><html><body><p style='font-size:12px'>Empresa: " + 
								RazaoSocialCliente + "<br>"+ 
								"Pedido enviado dia: " + biblio.retornaDataAtualString("dd/MM/yyyy") + 
								" <br /><p><img src='"+URLImage +
								"' width='77' height='77' /><br /><br /></p></body></html>";

						String corpotexto = txtObsEmail.getText().toString();
						// The typed observation becomes the body, while the footer and the order
						// XML go as separate arguments.
						String resposta = webserv.SendEmail(config.CAMPO_6, "true",
								txtEmail.getText().toString(), "", "", 
								"pedidos@mailer.example", "EMAIL_PASSWORD", 
								"Pedido de Venda ", corpotexto, rodape, "", XMLEmail);

						// Only a reply matching "Sucesso" counts as sent, and any other reply is
						// reported as a recipient problem.
						if(biblio.comparaString(resposta,"Sucesso"))
							biblio.MensRapida(context, "Email enviado com sucesso.", false);
						else
							biblio.MensRapida(context, "Email não enviado, verifique o destinatário.", false);								
					} catch (IOException e) {
						// Service and parse failures are printed and shown as a short message.
						e.printStackTrace();
						biblio.MensRapida(context, "Email não enviado, falha na comunicação.", false);
					} catch (XmlPullParserException e) {
						e.printStackTrace();
						biblio.MensRapida(context, "Email não enviado, falha na comunicação.", false);
					}
				}else
					biblio.MensRapida(context, "Email de destinatário digitado incorretamente.",false);
			}
		});

		alerta.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		// show returns at once, because sending happens later in the button callback and this
		// method never sees the outcome.
		alerta.show();	

	}
}
