/*
 * Wraps a set of SOAP 1.1 web-service operations for a mobile client. They cover status checks,
 * configuration download, upload of compressed XML or binary data, file download and
 * decompression, renaming, existence queries, e-mail sending and company authentication. Each
 * public method builds a SoapObject in the shared namespace, adds an authentication value and its
 * own arguments, sends it through a ksoap2 transport and reads response-body properties by
 * position. Payloads pass through the gzip helper and are Base64-encoded on upload. Most methods
 * catch exceptions and return text starting with "Sem conexão com o servidor de dados", so callers
 * must inspect the returned string.
 */
package com.syvelor;

import android.os.StrictMode;
import android.util.Base64;

import com.syvelor.data.Biblio;
import com.syvelor.data.Converter;
import com.syvelor.data.classesdados.Config;

import java.io.IOException;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One instance carries one authentication value, and its only mutable per-instance state is
 * tamanho. Concurrent existence checks on the same instance therefore overwrite each other's
 * stored value.
 */
public class servicosweb {

	 public static int div = 1;
	/**
	 * Starts as "0" and is replaced only by GetFileExists or GetFileFreeExists. A call that fails
	 * before the assignment leaves the previous value in place.
	 */
	public String tamanho = "0";
	public static int positiontag =  0;
	/**
	 * Set once by the constructor and sent as the autenticacao parameter of every request except
	 * SendEmail and AutenticacaoEmpresa. Those two send their own argument under the same
	 * parameter name.
	 */
	private String autenticacao;
	/**
	 * Namespace for every request. Each SOAP_ACTION_* value below is this namespace followed by
	 * the matching METODO_NAME_* operation name, so the two must be changed together if an
	 * operation is renamed.
	 */
	private String NAME_SPACE = "http://tempuri.org/";
	private String PARAMETRO_NAME_AUT = "autenticacao";
	/**
	 * Primary endpoint. selecionaURL returns it for an empty URL, and GetStatusWS() and
	 * GetXMConfiguracao try it first.
	 */
	private String URL_WEBSERVICE = "http://ws1.example/wspdamobile/wspdamobile.asmx";
	/**
	 * Secondary endpoint, tried only by GetStatusWS() and GetXMConfiguracao after any exception on
	 * the primary.
	 */
	private String URL_WEBSERVICE2 = "http://ws2.example/wspdamobile/wspdamobile.asmx";
	/**
	 * Endpoint used only by SendEmail.
	 */
	private String URL_WEBSERVICUTIL = "http://portal.example/wsutil/wsutil.asmx";
	/**
	 * Endpoint used only by AutenticacaoEmpresa.
	 */
	private String URL_WEBSERVICWEB = "http://portal.example/wspdaweb/wspdaweb.asmx";
	private String METODO_NAME_AUT = "GetStatusWS";
	private String METODO_NAME_GETXML = "GetXMLConfiguracao";
	private String METODO_NAME_PUTXML= "PutXMLFilesFromPDA";
	private String METODO_NAME_PUTXMLFREE= "PutXMLFilesFreeFromPDA";
	private String METODO_NAME_PUTFREE= "PutFilesFreeFromPDA";
	private String METODO_NAME_GETXMLDISTRIBUICAO = "GetXMLFilesFromPDA";
	private String METODO_NAME_GETXMLDISTRIBUICAODroid  = "GetXMLFilesFromPDADroid";
	private String METODO_NAME_GETFILESFREE= "GetFilesFreeFromPDADroid";
	private String METODO_NAME_RENAMEFILESFREEFROMPDA= "RenameFilesFreeFromPDA";
	private String METODO_NAME_RENAMEXMLFILESFROMPDA= "RenameXMLFilesFromPDA";
	private String METODO_NAME_EXISTEQUALQUERARQUIVO= "GetFileFreeExists";
	private String METODO_NAME_EXISTEARQUIVO= "GetFileExists";
	private String METODO_NAME_SENDEMAIL= "SendEmail";
	private String METODO_NAME_AUTENTICACAO = "AutenticacaoEmpresa";
	private String METODO_NAME_EXISTEARQUIVO2= "GetFileExists2";
	
	private String SOAP_ACTION_GETSTATUS = "http://tempuri.org/GetStatusWS";
	private String SOAP_ACTION_XMLCONFIG = "http://tempuri.org/GetXMLConfiguracao";
	private String SOAP_ACTION_XMLDISTRIBUICAO = "http://tempuri.org/GetXMLFilesFromPDA";
	private String SOAP_ACTION_XMLDISTRIBUICAODroid = "http://tempuri.org/GetXMLFilesFromPDADroid";
	private String SOAP_ACTION_GETFILESFREE = "http://tempuri.org/GetFilesFreeFromPDADroid";
	private String SOAP_ACTION_PUTXML = "http://tempuri.org/PutXMLFilesFromPDA";
	private String SOAP_ACTION_PUTXMLFREE = "http://tempuri.org/PutXMLFilesFreeFromPDA";
	private String SOAP_ACTION_PUTFREE = "http://tempuri.org/PutFilesFreeFromPDA";
	private String SOAP_ACTION__RENAMEFILESFREEFROMPDA = "http://tempuri.org/RenameFilesFreeFromPDA";
	private String SOAP_ACTION__RENAMEXMLFILESFROMPDA = "http://tempuri.org/RenameXMLFilesFromPDA";
	private String SOAP_ACTION_EXISTEQUALQUERARQUIVO= "http://tempuri.org/GetFileFreeExists";
	private String SOAP_ACTION_EXISTEARQUIVO= "http://tempuri.org/GetFileExists";
	private String SOAP_ACTION_SENDEMAIL = "http://tempuri.org/SendEmail";
	private String SOAP_ACTION_AUTENTICACAO = "http://tempuri.org/AutenticacaoEmpresa";
	private String SOAP_ACTION_EXISTEARQUIVO2= "http://tempuri.org/GetFileExists2";
	
	
	/**
	 * The value is stored as given, with no check, and is reused unchanged for the life of the
	 * instance.
	 */
	public servicosweb(String _autenticacao)
	{
		autenticacao = _autenticacao;
	}
	

	
	/**
	 * Asks the given endpoint, or the primary one when the argument is empty, for its status and
	 * returns the server's reply text. getWebService counts only "OK" as reachable. Any exception
	 * inside the try, including a response that is not a SoapPrimitive, yields the no-connection
	 * text plus the exception message instead of propagating.
	 */
	public String GetStatusWS(String URLWebService) throws IOException, XmlPullParserException   {
		String sresposta= "";
		
		SoapObject request = new SoapObject(NAME_SPACE, METODO_NAME_AUT);
		request.addProperty(PARAMETRO_NAME_AUT, autenticacao);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Every envelope in this class sets dotNet, so requests are serialized in the form ksoap2
        // uses for .NET services. Each method sets it again because each builds its own envelope.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        
        AndroidHttpTransport httptransport = new AndroidHttpTransport(selecionaURL(URLWebService));
        try 
            {
        		httptransport.call(SOAP_ACTION_GETSTATUS, envelope);
        		SoapPrimitive resposta = (SoapPrimitive)envelope.getResponse();

        		sresposta = resposta.toString();
            }
        catch(Exception e)
            {
        	 sresposta = ( "Sem conexão com o servidor de dados " + e.getMessage() );
            }
		
		return  sresposta;
		
	}
	
	/**
	 * Probes CAMPO_3, CAMPO_4 and CAMPO_5 in that order and returns "n|url" for the first that
	 * answers "OK", or "" if none does. Example: CAMPO_3 empty and CAMPO_4 "X" answering OK gives
	 * "2|X". If CAMPO_3 is set but fails, its error text is not OK, so CAMPO_4 is still tried.
	 */
	public String  getWebService(Config pConfig) {

	    Biblio _biblio = new Biblio();
		String _retorno = "";
	     try
	        {
	            String _WebServiceCliente1 = pConfig.CAMPO_3;
	            String _WebServiceCliente2 = pConfig.CAMPO_4;
	            String _WebServiceCliente3 = pConfig.CAMPO_5;
	            // resposta starts empty so that, when CAMPO_3 is blank, the next guard sees a
	            // non-OK value and moves on to CAMPO_4.
	            String resposta = "";
	            if(!_biblio.comparaString(_WebServiceCliente1,""))
	            {
	            	resposta = GetStatusWS(_WebServiceCliente1);
	                if(_biblio.comparaString(resposta,"OK"))
	                _retorno = "1|"+_WebServiceCliente1;
	            }
	            // Reached only while no earlier endpoint answered OK. A failed status call leaves
	            // the no-connection text in resposta, which also counts as not OK.
	            if(!_biblio.comparaString(resposta,"OK")&&!_biblio.comparaString(_WebServiceCliente2,""))
	            {
	            	resposta = GetStatusWS(_WebServiceCliente2);
	                if(_biblio.comparaString(resposta,"OK"))
	                _retorno = "2|"+_WebServiceCliente2;
	            }
	            if(!_biblio.comparaString(resposta,"OK")&&!_biblio.comparaString(_WebServiceCliente3,""))
	            {
	            	resposta = GetStatusWS(_WebServiceCliente3);
	                if(_biblio.comparaString(resposta,"OK"))
	                _retorno = "3|"+_WebServiceCliente3;
	            
	            }
	        } 
	        catch (IOException e) 
	        {
	        	// Either exception type resets the result to empty, the same value returned when
	        	// no endpoint answers OK.
	        	_retorno = "";
					e.printStackTrace();
			}
	        catch (XmlPullParserException e) 
	        {
	        	_retorno = "";
				e.printStackTrace();
			}
				 
	        return _retorno;

	}
	

	/**
	 * Sends the same status request as the overload, but to the fixed primary endpoint and then
	 * the secondary one. If both fail, the message carries only the secondary exception's text.
	 */
	public String  GetStatusWS() throws IOException, XmlPullParserException   {
		
		String sresposta= "";
		
		// Replaces the calling thread's StrictMode policy with one that permits everything, so a
		// network call on the main thread does not raise NetworkOnMainThreadException. The change
		// persists on that thread after return, so later calls from it also run unblocked.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		SoapObject request = new SoapObject(NAME_SPACE, METODO_NAME_AUT);
		request.addProperty(PARAMETRO_NAME_AUT, autenticacao);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        
        AndroidHttpTransport httptransport = new AndroidHttpTransport(URL_WEBSERVICE);
        try 
            {
        		httptransport.call(SOAP_ACTION_GETSTATUS, envelope);
        		SoapPrimitive resposta = (SoapPrimitive)envelope.getResponse();

        		sresposta = resposta.toString();
            }
        catch(Exception e)
        {
        	// fall back to the secondary server
        	httptransport = new AndroidHttpTransport(URL_WEBSERVICE2);
        	try 
            {
        		// The retry reuses the same envelope object, so the request built once is sent
        		// again unchanged to the secondary endpoint.
        		httptransport.call(SOAP_ACTION_GETSTATUS, envelope);
        		SoapPrimitive resposta = (SoapPrimitive)envelope.getResponse();

        		sresposta = resposta.toString();
            	
            }
        	catch(Exception f)
        	{
        		
        		sresposta = ( "Sem conexão com o servidor de dados " + f.getMessage() );
        	
        	}
        }
		
		return  sresposta;
		
	}
	
	/**
	 * Sends id_vendedor with the authentication and returns response property 1 decompressed by
	 * gzip.deCompressConfig. Any exception on the primary, including one raised while
	 * decompressing, triggers a full retry on the secondary.
	 */
	public String	GetXMConfiguracao(int IDVendedor) throws IOException, XmlPullParserException   {
		
		SoapObject request = new SoapObject(NAME_SPACE,METODO_NAME_GETXML);
		request.addProperty(PARAMETRO_NAME_AUT, autenticacao);
		request.addProperty("id_vendedor",IDVendedor);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        
        String sresposta= "";
        
        AndroidHttpTransport httptransport = new AndroidHttpTransport(URL_WEBSERVICE);
        try 
        {
        	httptransport.call(SOAP_ACTION_XMLCONFIG, envelope);
        	SoapObject  resultsRequestSOAP = (SoapObject) envelope.bodyIn;
        	
        	// Property index 1 holds the payload. Its text form is turned into bytes with the
        	// platform default charset before decompression.
        	byte[] valueMessageArray =  resultsRequestSOAP.getProperty(1).toString().getBytes();
        	
        	sresposta = gzip.deCompressConfig(valueMessageArray);
        	
        }
        catch(Exception e)
        {
        	// fall back to the secondary server
        	httptransport = new AndroidHttpTransport(URL_WEBSERVICE2);
        	
            try 
            {
            	httptransport.call(SOAP_ACTION_XMLCONFIG, envelope);
            	SoapObject  resultsRequestSOAP = (SoapObject) envelope.bodyIn;
            	
            	byte[] valueMessageArray =  resultsRequestSOAP.getProperty(1).toString().getBytes();
            	
            	sresposta = gzip.deCompressConfig(valueMessageArray);
            	
            }
            
            catch(Exception f)
            {
            	
            	sresposta = ("Sem conexão com o servidor de dados " + f.getMessage() );
            }
        	
        }
        
        return sresposta;
	}
	
	
	/**
	 * Like GetXMLDistribuicao, but calls the Droid operation with an extra nomeTag parameter and
	 * passes that tag, not the file type, to gzip.deCompress. There is no secondary-server retry;
	 * an empty URL falls back to the primary endpoint through selecionaURL.
	 */
	public String GetXMLDistribuicaoTag(String URLWebService, String path, String Arquivo, String nomeTag) throws IOException, XmlPullParserException   {
		String sresposta= "";
        SoapObject request = new SoapObject(NAME_SPACE,METODO_NAME_GETXMLDISTRIBUICAODroid);
		
        request.addProperty(PARAMETRO_NAME_AUT, autenticacao);
        request.addProperty("path", path);
        request.addProperty("FileType", Arquivo);
		request.addProperty("nomeTag", nomeTag);
        
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
            
        AndroidHttpTransport httptransport = new AndroidHttpTransport(selecionaURL(URLWebService));
        try 
            {
        		httptransport.call(SOAP_ACTION_XMLDISTRIBUICAODroid, envelope);
        		SoapObject  resultsRequestSOAP = (SoapObject) envelope.bodyIn;
        		byte[] valueMessageArray =  resultsRequestSOAP.getProperty(1).toString().getBytes();
        		sresposta = gzip.deCompress(valueMessageArray,nomeTag);
            }
            catch(Exception e)
               {
        	   		sresposta = ("Sem conexão com o servidor de dados " + e.getMessage() );
               } 
		
		return  sresposta;
		
	}
	

	
	/*ARQUIVOS P/ DISTRIBUICAO*/
	public String GetXMLDistribuicao(String URLWebService, String path, String Arquivo) throws IOException, XmlPullParserException   {
		// Requests files of type Arquivo under path and returns response property 1 decompressed
		// by gzip.deCompress with Arquivo as its second argument. Failures return the
		// no-connection text.
		String sresposta= "";
        SoapObject request = new SoapObject(NAME_SPACE,METODO_NAME_GETXMLDISTRIBUICAO);
		
        request.addProperty(PARAMETRO_NAME_AUT, autenticacao);
        request.addProperty("path", path);
        request.addProperty("FileType", Arquivo);
        
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        
        AndroidHttpTransport httptransport = new AndroidHttpTransport(selecionaURL(URLWebService));
        try 
            {
        		httptransport.call(SOAP_ACTION_XMLDISTRIBUICAO, envelope);
        		SoapObject  resultsRequestSOAP = (SoapObject) envelope.bodyIn;
        		byte[] valueMessageArray =  resultsRequestSOAP.getProperty(1).toString().getBytes();
        		sresposta = gzip.deCompress(valueMessageArray,Arquivo);
            }
            catch(Exception e)
               {
        	   		sresposta = ("Sem conexão com o servidor de dados " + e.getMessage() );
               } 
		
		return  sresposta;
		
	}
	
	/**
	 * Compression and Base64 encoding run before the try, so an exception there reaches the caller
	 * instead of becoming the no-connection text. Base64.DEFAULT inserts line breaks into long
	 * output, unlike the NO_WRAP used by PutFilesFreeFromPDA.
	 */
	public String PutXMLFilesFromPDA(String URLWebService, String path, String msg) throws IOException, XmlPullParserException   {
		
		byte[] msgByte =  gzip.compressReturnByte(msg);
		String msg64= Base64.encodeToString(msgByte, Base64.DEFAULT);

		SoapObject request = new SoapObject(NAME_SPACE, METODO_NAME_PUTXML);
		request.addProperty(PARAMETRO_NAME_AUT, autenticacao);
		request.addProperty("path", path);
		request.addProperty("mensagem", msg64);


		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        String sresposta= "";
        
        AndroidHttpTransport httptransport = new AndroidHttpTransport(selecionaURL(URLWebService));
        
        try 
        {
      		httptransport.call(SOAP_ACTION_PUTXML, envelope);
      		// The reply returned is property 0 of the response body, read as text.
      		sresposta = ((SoapObject) envelope.bodyIn).getProperty(0).toString();
        }
        catch(Exception e )
        {
        	sresposta =  ( "Sem conexão com o servidor de dados " + e.getMessage() );
        }
		
		return sresposta;
	}
	
	/**
	 * Uploads msg in two phases. Phase one compresses and encodes it, turning any failure into a
	 * malformed-data message. Phase two builds a timestamped file name and sends the request.
	 * Unlike PutXMLFilesFromPDA, encoding errors never propagate.
	 */
	public String PutXMLFilesFreeFromPDA(String URLWebService, String nomearq, String path, String msg, int pCodWebService) throws IOException, XmlPullParserException   {
		
		boolean ContinuaFase1 = true;
		Biblio _biblio = null;
		String sresposta = "";
		String msg64 = null;
		
		try
		{
			_biblio = new Biblio();
	        msg64= Base64.encodeToString(gzip.compressReturnByte(msg), Base64.DEFAULT);
	        
	        // An encoded payload shorter than five characters is rejected locally with a
	        // malformed-data message, and no request is sent.
	        if(msg64.length() < 5)
	        {
	            sresposta = "Dados do arquivo mal formado!";
	            ContinuaFase1 = false;
	        }
		}
		catch(Exception e)
        {
			sresposta = "Dados do arquivo mal formado! " + e.getMessage();
			ContinuaFase1 = false;
        }
		
		// Phase two runs only if phase one succeeded, which also guarantees that _biblio was
		// created and is not null here.
		if (ContinuaFase1)
		{
			try
	        {
	            SoapObject request = new SoapObject(NAME_SPACE,METODO_NAME_PUTXMLFREE);
	    		request.addProperty(PARAMETRO_NAME_AUT, autenticacao);
	    		request.addProperty("path", path);
	    		// The name is nomearq followed by the ddMMyy date text, "_", the kkmm time text,
	    		// "_" and the ss text, as produced by Biblio. For example, nomearq "PED" with code
	    		// 7 ends in "_7".
	    		String _nomeArq = nomearq + _biblio.retornaDataAtualString("ddMMyy") + "_" + _biblio.retornaHoraAtual("kkmm") + "_" +_biblio.retornaHoraAtual("ss");
	            
	            // A zero pCodWebService adds no suffix. Any other value, including a negative one,
	            // is appended after an underscore.
	            if(pCodWebService != 0)
	            	_nomeArq += "_" + pCodWebService;
	            
	    		request.addProperty("file_name", _nomeArq);
	    		
	    		request.addProperty("mensagem", msg64);
	    		
	            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	            envelope.dotNet = true;
	            envelope.setOutputSoapObject(request);
	            AndroidHttpTransport httptransport = new AndroidHttpTransport(selecionaURL(URLWebService));
	            httptransport.call(SOAP_ACTION_PUTXMLFREE, envelope);
	            sresposta = ((SoapObject) envelope.bodyIn).getProperty(0).toString();
	        }

	        catch(Exception e)
            {
    			sresposta = ("Sem conexão com o servidor de dados " + e.getMessage() );
    	    }
		
		}
		return sresposta;
	}
	
	/**
	 * Sends raw bytes compressed through gzip and Base64-encoded without line breaks, under the
	 * caller's file name unchanged. Encoding runs before the try, so a failure there propagates.
	 */
	public String PutFilesFreeFromPDA(String URLWebService, String nomearq, String path, byte[] file) throws IOException, XmlPullParserException   {

		String msg64= Base64.encodeToString(gzip.compressReturnByte(file), Base64.NO_WRAP);

		SoapObject request = new SoapObject(NAME_SPACE, METODO_NAME_PUTFREE);
		request.addProperty(PARAMETRO_NAME_AUT, autenticacao);
		request.addProperty("path", path);
		request.addProperty("file_name", nomearq);
		
		// The payload goes in as an explicit PropertyInfo whose declared type is Byte.class while
		// its value is the Base64 string. The other parameters use plain addProperty.
		PropertyInfo inputArgs = new PropertyInfo();
		inputArgs.setName("mensagem");
		inputArgs.setValue(msg64);
		inputArgs.setType(Byte.class);
		request.addProperty(inputArgs);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        String sresposta= "";
        
        AndroidHttpTransport httptransport = new AndroidHttpTransport(selecionaURL(URLWebService));
        try 
        {
        	httptransport.call(SOAP_ACTION_PUTFREE, envelope);
        	// The text returned comes from property 0 of bodyIn. The getResponse cast before it
        	// must also succeed, or the catch supplies the no-connection text.
        	SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
        	sresposta = ((SoapObject) envelope.bodyIn).getProperty(0).toString();
        }
        
        catch(Exception e)
        {
        	sresposta = ("Sem conexão com o servidor de dados " + e.getMessage() );
        }
		
		return sresposta;
	}
	
	/**
	 * Sends FileType to the rename operation and returns response property 1 decompressed by
	 * gzip.deCompress with an empty second argument.
	 */
	public String RenameXMLFilesFromPDA(String URLWebService, String path, String TipoArquivo) throws IOException, XmlPullParserException   {
		String sresposta= "";
		
        SoapObject request = new SoapObject(NAME_SPACE,METODO_NAME_RENAMEXMLFILESFROMPDA);
		
        request.addProperty(PARAMETRO_NAME_AUT, autenticacao);
        request.addProperty("path", path);
        request.addProperty("FileType", TipoArquivo);
        
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        
        AndroidHttpTransport httptransport = new AndroidHttpTransport(selecionaURL(URLWebService));
        try 
            {
        		httptransport.call(SOAP_ACTION__RENAMEXMLFILESFROMPDA, envelope);
        		SoapObject  resultsRequestSOAP = (SoapObject) envelope.bodyIn;
        		byte[] valueMessageArray =  resultsRequestSOAP.getProperty(1).toString().getBytes();
        		sresposta = gzip.deCompress(valueMessageArray,"");
            }
            catch(Exception e)
            {
        	   sresposta = ("Sem conexão com o servidor de dados " + e.getMessage() );
            } 
		
		return  sresposta;
		
	}
	
	/**
	 * Returns response property 0 and stores property 1 in tamanho. Like the other
	 * StrictMode-relaxing methods, it can be called on the main thread.
	 */
	public String GetFileExists(String URLWebService, String path, String TipoArquivo) throws IOException, XmlPullParserException   {
		String sresposta= "";
		
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
        SoapObject request = new SoapObject(NAME_SPACE,METODO_NAME_EXISTEARQUIVO);
		
        request.addProperty(PARAMETRO_NAME_AUT, autenticacao);
        request.addProperty("path", path);
        request.addProperty("FileType", TipoArquivo);
        
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        
        AndroidHttpTransport httptransport = new AndroidHttpTransport(selecionaURL(URLWebService));
        try 
            {
        		httptransport.call(SOAP_ACTION_EXISTEARQUIVO, envelope);
        		SoapObject  resultsRequestSOAP = (SoapObject) envelope.bodyIn;
        		// tamanho is assigned before property 0 is read. If property 0 then fails, the
        		// field is already updated while the method returns the no-connection text.
        		tamanho = resultsRequestSOAP.getProperty(1).toString();
  				sresposta =  resultsRequestSOAP.getProperty(0).toString();
            }
            catch(Exception e)
            {
        	   sresposta = ("Sem conexão com o servidor de dados " + e.getMessage() );
            } 
		
		return  sresposta;
	}
	
/**
 * Same flow as GetFileExists but calls the GetFileFreeExists operation. It writes the same tamanho
 * field, so the field reflects whichever of the two got that far last.
 */
public String GetFileFreeExists(String URLWebService, String path, String TipoArquivo) throws IOException, XmlPullParserException   {
		
		String sresposta= "";
		
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
        SoapObject request = new SoapObject(NAME_SPACE,METODO_NAME_EXISTEQUALQUERARQUIVO);
		
        request.addProperty(PARAMETRO_NAME_AUT, autenticacao);
        request.addProperty("path", path);
        request.addProperty("FileType", TipoArquivo);
        
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        
        AndroidHttpTransport httptransport = new AndroidHttpTransport(selecionaURL(URLWebService));
        try 
            {
        		httptransport.call(SOAP_ACTION_EXISTEQUALQUERARQUIVO, envelope);
        		SoapObject  resultsRequestSOAP = (SoapObject) envelope.bodyIn;
        		tamanho = resultsRequestSOAP.getProperty(1).toString();
  				sresposta =  resultsRequestSOAP.getProperty(0).toString();
  				
  				
            }
            catch(Exception e)
            {
        	   sresposta = ("Sem conexão com o servidor de dados " + e.getMessage() );
            } 
		
		return  sresposta;
	}
	
	/**
	 * The original name travels as nomeArqOrig (taken from TipoArquivo) and the new name as
	 * nomeNovoArq. The reply is property 0. The URL is used as given, so an empty argument is not
	 * replaced by the primary endpoint.
	 */
	public String RenameXMLFilesFreeFromPDA(String URLWebService, String path, String TipoArquivo, String novoArq) throws IOException, XmlPullParserException   {
		String sresposta= "";
		
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
        SoapObject request = new SoapObject(NAME_SPACE,METODO_NAME_RENAMEFILESFREEFROMPDA);
        
        request.addProperty(PARAMETRO_NAME_AUT, autenticacao);
        request.addProperty("path", path);
        request.addProperty("nomeArqOrig", TipoArquivo);
        request.addProperty("nomeNovoArq", novoArq);
    
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        
        AndroidHttpTransport httptransport = new AndroidHttpTransport(URLWebService);
        try 
            {
        		httptransport.call(SOAP_ACTION__RENAMEFILESFREEFROMPDA, envelope);
  				sresposta =  ((SoapObject) envelope.bodyIn).getProperty(0).toString();
            }
            catch(Exception e)
            {
        	   sresposta = ("Sem conexão com o servidor de dados " + e.getMessage() );
            } 
		
		return  sresposta;
	}
	
	
	/**
	 * Downloads NomeArquivo plus ".zip" from pathOrigem and hands response property 1 to
	 * gzip.deCompressToFile with pathDestino and the bare name. Its boolean is the result. Any
	 * exception is printed and yields false, so callers cannot tell a network failure from a
	 * failed write.
	 */
	public boolean GetFilesFree(String URLWebService, String pathOrigem, String pathDestino, String NomeArquivo) throws IOException, XmlPullParserException   {
		boolean retorno = false;
		
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
        SoapObject request = new SoapObject(NAME_SPACE,METODO_NAME_GETFILESFREE);
        
        request.addProperty(PARAMETRO_NAME_AUT, autenticacao);
        request.addProperty("path", pathOrigem);
        request.addProperty("FileName", NomeArquivo +".zip");
        
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        // Both GetFilesFree overloads use HttpTransportSE and the URL as given, while the other
        // methods use AndroidHttpTransport.
        HttpTransportSE httptransport = new HttpTransportSE(URLWebService);
        
        try 
            {
        	        httptransport.call(SOAP_ACTION_GETFILESFREE, envelope);
            		
                	SoapObject  resultsRequestSOAP = (SoapObject) envelope.bodyIn;
                	
                	byte[] valueMessageArray =  resultsRequestSOAP.getProperty(1).toString().getBytes();
                	
                	retorno = gzip.deCompressToFile(valueMessageArray, pathDestino, NomeArquivo);
            }
            catch(Exception e)
            {
        	   e.printStackTrace();
            } 
		
		return  retorno;
		
	}
	
	
	/**
	 * Fetches NomeArquivo plus ".XML" and returns property 1 decompressed with the bare name.
	 * Unlike the other methods, failure is rethrown as an IOException whose message starts with
	 * the no-connection text.
	 */
	public String GetFilesFree(String URLWebService, String path, String NomeArquivo) throws IOException, XmlPullParserException   {
		String sresposta= "";
		
        SoapObject request = new SoapObject(NAME_SPACE,METODO_NAME_GETFILESFREE);
        
        request.addProperty(PARAMETRO_NAME_AUT, autenticacao);
        request.addProperty("path", path);
        request.addProperty("FileName", NomeArquivo +".XML");
        
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        
        HttpTransportSE httptransport = new HttpTransportSE(URLWebService);
        try 
            {
        	        httptransport.call(SOAP_ACTION_GETFILESFREE, envelope);

                	SoapObject  resultsRequestSOAP = (SoapObject) envelope.bodyIn;
                	
                	byte[] valueMessageArray =  resultsRequestSOAP.getProperty(1).toString().getBytes();
                	
                	sresposta = gzip.deCompress(valueMessageArray, NomeArquivo);
            }
            catch(Exception e)
            {
        	   throw new IOException("Sem conexão com o servidor de dados " + e.getMessage());
            } 
		
		
		return  sresposta;
		
	}
	
	
	/**
	 * Asks for the file list of a type and returns the names without their ".XML" extension. Any
	 * exception, including a malformed entry, yields an empty list.
	 */
	public ArrayList<String> GetFileExistsRetornoPedido(String URLWebService, String path, String TipoArquivo) throws IOException, XmlPullParserException   {
		
		
        SoapObject request = new SoapObject(NAME_SPACE,METODO_NAME_EXISTEARQUIVO2);
        request.addProperty(PARAMETRO_NAME_AUT, autenticacao);
        request.addProperty("path", path);
        request.addProperty("FileType", TipoArquivo);
        
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
      
        AndroidHttpTransport httptransport = new AndroidHttpTransport(selecionaURL(URLWebService));
        
        
        int _qtdArqs = 0;
        
        String[] _RetWSNomeArqs;
        
        ArrayList<String>  _arrayNomeArqs = new ArrayList<String>() ;
        
        try 
            {
        		httptransport.call(SOAP_ACTION_EXISTEARQUIVO2, envelope);
        		SoapObject  resultsRequestSOAP = (SoapObject) envelope.bodyIn;
  				
        		// Property 2 holds the entry count; text that Converter.StrToInt cannot convert
        		// becomes 0.
        		_qtdArqs = Converter.StrToInt(resultsRequestSOAP.getProperty(2).toString(), 0);
        		// Property 1's text is split on "string=". If it reads "anyType{string=A.XML;
        		// string=B.XML; }", the pieces are "anyType{", "A.XML; " and "B.XML; }".
        		_RetWSNomeArqs = resultsRequestSOAP.getProperty(1).toString().split("string=");
        		
        		Biblio _biblio =  new Biblio();
                
        		_arrayNomeArqs.clear();
                // The loop runs from 0 to the count inclusive, so a count of 2 visits indexes 0, 1
                // and 2, covering the leading piece plus two names. With a count of 0, only the
                // leading piece is checked.
                for(int i=0; i <= _qtdArqs; i++)
                {
                    // Pieces that comparaString matches against "anyType{" are skipped. In the
                    // example, that is the leading piece, leaving A and B.
                    if(!_biblio.comparaString(_RetWSNomeArqs[i], "anyType{"))
                    {
                    	// Each name is cut just before ".XML;". A piece without that marker makes
                    	// substring throw, which empties the whole result in the catch.
                    	_arrayNomeArqs.add( _RetWSNomeArqs[i].substring(0, _RetWSNomeArqs[i].indexOf(".XML;") ));
                    }
                }
                return _arrayNomeArqs;
        		
            }
            catch(Exception e)
            {
            	// Clearing discards names already added, so a partial parse never reaches the
            	// caller.
            	_arrayNomeArqs.clear();
            }
		
		return  _arrayNomeArqs;
		
	}

	
/**
 * Sends an e-mail request to the utility endpoint, using the autenticacao argument rather than the
 * stored field. The reply returned is property 0.
 */
public String SendEmail(String autenticacao, String bodyHtml, String para, String cc, String bcc, String de, String senha 
		, String assunto, String mensagem, String rodape, String nomeArquivo, String conteudoHTML) throws IOException, XmlPullParserException{
		
		// Compression runs before the try, so a failure compressing conteudoHTML propagates to the
		// caller.
		String msg64= Base64.encodeToString(gzip.compressReturnByte(conteudoHTML), Base64.DEFAULT);
		String sresposta= "";
		
		SoapObject request = new SoapObject(NAME_SPACE, METODO_NAME_SENDEMAIL);
		request.addProperty(PARAMETRO_NAME_AUT, autenticacao);
		request.addProperty("bodyHtml", bodyHtml);
		request.addProperty("para", para);
		request.addProperty("cc", cc);
		request.addProperty("bcc", bcc);
		request.addProperty("de", de);
		request.addProperty("senha", senha);
		request.addProperty("assunto", assunto);
		// mensagem is sent only when non-empty. Its length is read outside the try, so a null here
		// throws to the caller.
		if(mensagem.length() > 0)
			request.addProperty("mensagem", mensagem);
		request.addProperty("rodape", rodape);
		request.addProperty("nomeArquivo", nomeArquivo);
		request.addProperty("conteudoHTML", msg64);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
		AndroidHttpTransport httptransport = new AndroidHttpTransport(URL_WEBSERVICUTIL);
		 try 
         {
     		httptransport.call(SOAP_ACTION_SENDEMAIL, envelope);
     		SoapObject  resultsRequestSOAP = (SoapObject) envelope.bodyIn;
     		SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
     		sresposta =  resultsRequestSOAP.getProperty(0).toString();
     		
         }
         catch(Exception e )
         {
         	sresposta =  ( "Sem conexão com o servidor de dados " + e.getMessage() );
         }
		
		return sresposta;
	}

/**
 * Authenticates with the given value and an empty id_vendedor. Properties 1, 2 and 3 are joined
 * with ";"; property 0 is not read. Failures return the no-connection text.
 */
public String AutenticacaoEmpresa(String autenticacao){
	SoapObject request = new SoapObject(NAME_SPACE, METODO_NAME_AUTENTICACAO);
	request.addProperty(PARAMETRO_NAME_AUT, autenticacao);
	request.addProperty("id_vendedor", "");
	
	SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
    envelope.dotNet = true;
    envelope.setOutputSoapObject(request);
	AndroidHttpTransport httptransport = new AndroidHttpTransport(URL_WEBSERVICWEB);
	
	String sresposta= "";
	
	 try 
     {
 		httptransport.call(SOAP_ACTION_AUTENTICACAO, envelope);
 		SoapObject  resultsRequestSOAP = (SoapObject) envelope.bodyIn;
 		String RazaoSocialCliente = resultsRequestSOAP.getProperty(1).toString();
 		String URLImage = resultsRequestSOAP.getProperty(2).toString();
 		String URLDefault = resultsRequestSOAP.getProperty(3).toString();
 		// Example: replies "Acme", "img" and "def" give "Acme;img;def". A field that itself
 		// contains ";" shifts the fields for a caller that splits on it.
 		sresposta = RazaoSocialCliente + ";" + URLImage + ";" + URLDefault;
     }
     catch(Exception e)
     {
     	sresposta =  ( "Sem conexão com o servidor de dados " + e.getMessage() );
     }
	
	 
	return sresposta;
}

/**
 * Returns the primary endpoint when comparaString matches URL against "", otherwise URL unchanged.
 * Only some methods route through it.
 */
public String selecionaURL(String URL)
{
	Biblio _biblio =  new Biblio();

    if(_biblio.comparaString(URL,""))
        return URL_WEBSERVICE;
    else
        return URL;
}


}
