/*
 * Sends a sales order by email through the web service client and returns a message for the user.
 * The recipient is checked first, then the stored configuration gives the value that identifies
 * the service and the order is turned into XML. An authentication call returns the company name
 * and logo address, which go into an HTML footer. The message returned is the success text, the
 * service's own reply, or a fixed error text.
 */
package com.syvelor;

import android.content.Context;

import com.syvelor.data.Biblio;
import com.syvelor.data.classesdados.Config;
import com.syvelor.data.database;
import com.syvelor.data.repositorios.RepositorioConfig;
import com.syvelor.data.repositorios.RepositorioPedInterno;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class setEmail 
{

	/**
	 * Reassigned on every call, so each send opens its own database helper for the given context.
	 */
	private database db;
	
	public String SendEmailPedido(Context  contexto,String cod_ped,String emailDestinatario , String obsEmail)
	{
		db = new database(contexto);
		
		// Every path returns this variable, so its value on exit decides what the user sees.
		String retornoEmail = "Email enviado com sucesso.";
		
		Biblio biblio = new Biblio();
		if(biblio.ValidaEmail(emailDestinatario)==true)
		{
		    Config config = new Config();
		    RepositorioConfig rConfig = new RepositorioConfig(db);
		    config = rConfig.getConfig();
		    
		    // The same configuration value CAMPO_6 goes to the constructor, the authentication
		    // call and the send call.
		    servicosweb webserv = new servicosweb(config.CAMPO_6);    
		    RepositorioPedInterno rped = new RepositorioPedInterno(db);
		    String XMLEmail = rped.GerarXMLPedidoEmail(cod_ped);
		    try 
		    {
				String rAutenticacao = webserv.AutenticacaoEmpresa(config.CAMPO_6);
				
				String[] dadosAutenticacao = rAutenticacao.split(";");
				// A reply such as "Acme;logo.png" splits into a name and an image address. A reply
				// without ';' is returned as it is, and no email is sent.
				if(dadosAutenticacao.length < 2)
				{
					return rAutenticacao;
				}
				String RazaoSocialCliente =  dadosAutenticacao[0];
				String URLImage =  dadosAutenticacao[1];
				String rodape = "<hr /><br><html><body><p style='font-size:12px'>Empresa: "+RazaoSocialCliente+"<br>Pedido enviado dia: " + biblio.retornaDataAtualString("dd/MM/yyyy") +"" +
						" <br /><p><img src='"+URLImage+"' width='77' height='77' /><br /><br /></p></body></html>";
				String rEmail = webserv.SendEmail(config.CAMPO_6,"true", emailDestinatario, "", "", "sender@mail.example", "PASSWORD_PLACEHOLDER", "Pedido de Venda ", obsEmail, rodape, "", XMLEmail);
				 if(biblio.comparaString(rEmail, "Sucesso")==true)
				 {
					 retornoEmail = "Email enviado com sucesso.";
				 }
				 else
				 {
					 // the service's own reply is passed on when it is not a success
					 retornoEmail = rEmail;
				 }
				 
			}
		    catch (IOException e) 
		    {
				e.printStackTrace();
				// Both failure types print the trace and give the same generic error text.
				retornoEmail = "Erro ao enviar email.";
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				retornoEmail = "Erro ao enviar email.";
			}
		    
		    
				
		}
		else
		{
			retornoEmail = "Email de destinatário digitado incorretamente.";
		}
		
		
		return retornoEmail;
	}

}
