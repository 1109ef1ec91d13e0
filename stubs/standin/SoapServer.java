// Stand-in for the company's SOAP web server (wspdamobile, wsutil, wspdaweb) and the postal-code (CEP) look-up.
// It answers on 127.0.0.1 only, from a data folder: <root>/<key>/empresa.properties registers a key,
// <key>/vendedores/<id>.properties holds a seller's CONFIG row, the export folder named by CAMPO_10 (under the key)
// holds the TOTAL/PARC exports, return packs and uploads, and <root>/cep/<cep>.properties the postal codes (see README).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Runs a local HTTP server that answers SOAP POSTs on three service paths and a GET postal-code
 * look-up, reading and writing files under the data root; port and url need start first. atende
 * routes by lower-cased path, takes the first Body child as the method and its child elements as a
 * name-to-text map, then dispatches; Falha and other exceptions become SOAP faults with HTTP 500.
 * Each SOAP method except GetStatusWS needs an "autenticacao" key folder; file methods resolve
 * "path" beneath it, refusing absolute paths and "..". Payloads travel gzip-compressed, then
 * base64.
 */
public class SoapServer {

	private static final String SUCESSO = "Método executado com sucesso";
	private static final String RECUSADO = "Autorização não localizada";
	private static final String PATH_MOBILE = "/wspdamobile/wspdamobile.asmx";
	private static final String PATH_UTIL = "/wsutil/wsutil.asmx";
	private static final String PATH_WEB = "/wspdaweb/wspdaweb.asmx";
	private static final String PATH_CEP = "/ws/cep";
	private static final List<String> MOBILE = Arrays.asList("GetStatusWS", "GetXMLConfiguracao", "GetFileExists",
			"GetFileExists2", "GetXMLFilesFromPDA", "GetXMLFilesFromPDADroid", "GetFilesFreeFromPDADroid",
			"RenameXMLFilesFromPDA", "RenameFilesFreeFromPDA", "PutXMLFilesFreeFromPDA", "PutFilesFreeFromPDA");
	/** CONFIG columns in the order of Config.colunas; the type letter is T(ext), R(eal) or I(nteger). */
	private static final String[][] COLUNAS = {
		{"1","T","UP"},{"2","T","UP"},{"3","T",""},{"4","T",""},{"5","T",""},{"6","T",""},{"7","T","N"},{"8","T","N"},
		{"9","T","N"},{"10","T",""},{"11","T","0"},{"12","T","0"},{"13","T","0"},{"14","T",""},{"15","T","N"},
		{"16","T","N"},{"17","T","N"},{"18","T","N"},{"19","T","N"},{"20","R","0"},{"21","T","N"},{"22","T","N"},
		{"23","T","0"},{"24","T","1"},{"25","T","N"},{"26","R","0"},{"27","T","N"},{"28","T","1"},{"29","T","N"},
		{"30","T","N"},{"31","T","N"},{"32","T","0"},{"33","T","N"},{"34","T","N"},{"35","T","N"},{"36","T","N"},
		{"37","T","N"},{"38","T",""},{"53","I","0"},{"55","I","0"},{"56","I","0"},{"57","I","0"},{"58","I","0"},
		{"59","I","0"},{"60","I","0"},{"61","I","0"},{"62","I","0"},{"63","R","0"},{"64","R","0"},{"65","R","0"},
		{"66","R","0"}};

	private final File root;
	private final int portaPedida;
	private HttpServer server;
	private ExecutorService executor;

	/** A failure the client gets as a SOAP fault (HTTP 500). */
	private static class Falha extends Exception {
		private static final long serialVersionUID = 1L;
		Falha(String msg) { super(msg); }
	}

	public SoapServer(File root, int port) {
		this.root = root.getAbsoluteFile();
		this.portaPedida = port;
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), portaPedida), 0);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin-soap");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		// One context for every path: a proxied request (absolute URL, any Host) is served by its path alone.
		server.createContext("/", this::atende);
		server.start();
	}

	public void stop() {
		if (server != null) server.stop(0);
		if (executor != null) executor.shutdownNow();
		server = null;
		executor = null;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + port();
	}

	/** The data service URL this server hands out as CONFIG.CAMPO_3 (keeps "/ws" in the path). */
	private String urlDados() {
		return url() + PATH_MOBILE;
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.err.println("usage: java standin.SoapServer <rootDir> [port]");
			System.exit(2);
		}
		SoapServer s = new SoapServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
		s.start();
		System.out.println("SoapServer stand-in listening at " + s.url() + " (data " + s.root + ")");
	}

	// ---------------------------------------------------------------- HTTP

	private void atende(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().toLowerCase();
			if (path.equals(PATH_CEP)) {
				responde(ex, 200, cep(ex.getRequestURI().getRawQuery()));
				return;
			}
			if (!path.equals(PATH_MOBILE) && !path.equals(PATH_UTIL) && !path.equals(PATH_WEB)) {
				responde(ex, 404, "<erro>Não encontrado</erro>");
				return;
			}
			if (!"POST".equals(ex.getRequestMethod())) {
				responde(ex, 405, "<erro>Use POST</erro>");
				return;
			}
			Element metodo;
			try (InputStream in = ex.getRequestBody()) {
				metodo = corpoSoap(in);
			} catch (Exception e) {
				responde(ex, 500, fault("Requisição SOAP inválida: " + e.getMessage()));
				return;
			}
			String nome = metodo.getLocalName();
			Map<String, String> p = parametros(metodo);
			try {
				String resposta;
				if (path.equals(PATH_MOBILE) && MOBILE.contains(nome)) resposta = mobile(nome, p);
				else if (path.equals(PATH_UTIL) && nome.equals("SendEmail")) resposta = sendEmail(p);
				else if (path.equals(PATH_WEB) && nome.equals("AutenticacaoEmpresa")) resposta = autenticacaoEmpresa(p);
				else throw new Falha("Método desconhecido: " + nome);
				responde(ex, 200, resposta);
			} catch (Falha e) {
				responde(ex, 500, fault(e.getMessage()));
			} catch (Exception e) {
				responde(ex, 500, fault("Erro no servidor: " + e));
			}
		} finally {
			ex.close();
		}
	}

	private static void responde(HttpExchange ex, int status, String xml) throws IOException {
		byte[] b = xml.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		ex.sendResponseHeaders(status, b.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(b);
		}
	}

	/** Parses the envelope and returns the first element child of the SOAP Body (the method). */
	private static Element corpoSoap(InputStream in) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		f.setExpandEntityReferences(false);
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Document d = f.newDocumentBuilder().parse(in);
		NodeList bodies = d.getElementsByTagNameNS("*", "Body");
		if (bodies.getLength() == 0) throw new Falha("sem Body");
		for (Node n = bodies.item(0).getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE) return (Element) n;
		throw new Falha("Body vazio");
	}

	/** Parameters by local name; a nil value (i:null="true") reads as "". */
	private static Map<String, String> parametros(Element metodo) {
		Map<String, String> p = new HashMap<>();
		for (Node n = metodo.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				String nome = n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
				p.put(nome, n.getTextContent());
			}
		return p;
	}

	/** A .NET-style response: <M>Response with <M>Result first, then the out values in order. */
	private static String resposta(String metodo, String... nomesValores) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
				+ "<soap:Body><").append(metodo).append("Response xmlns=\"http://tempuri.org/\">");
		for (int i = 0; i < nomesValores.length; i += 2) {
			String nome = i == 0 ? metodo + "Result" : nomesValores[i];
			sb.append('<').append(nome).append('>').append(esc(nomesValores[i + 1])).append("</").append(nome).append('>');
		}
		return sb.append("</").append(metodo).append("Response></soap:Body></soap:Envelope>").toString();
	}

	private static String fault(String msg) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault>"
				+ "<faultcode>soap:Server</faultcode><faultstring>" + esc(msg) + "</faultstring><detail />"
				+ "</soap:Fault></soap:Body></soap:Envelope>";
	}

	private static String esc(String s) {
		if (s == null) return "";
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---------------------------------------------------------------- keys and paths

	private static String p(Map<String, String> p, String nome) {
		String v = p.get(nome);
		return v == null ? "" : v;
	}

	/** The key folder, or null when the key is not registered (no <root>/<key>/empresa.properties). */
	private File pastaChave(String chave) {
		if (!nomeSimples(chave)) return null;
		File dir = new File(root, chave);
		return new File(dir, "empresa.properties").isFile() ? dir : null;
	}

	private File exigeChave(Map<String, String> p) throws Falha {
		File dir = pastaChave(p(p, "autenticacao").trim());
		if (dir == null) throw new Falha(RECUSADO);
		return dir;
	}

	/** A plain file name: no separators, no "..", no drive letters. */
	private static boolean nomeSimples(String s) {
		return s != null && !s.isEmpty() && !s.equals(".") && !s.equals("..")
				&& s.indexOf('/') < 0 && s.indexOf('\\') < 0 && s.indexOf(':') < 0 && s.indexOf('\0') < 0;
	}

	private static String exigeNome(Map<String, String> p, String param) throws Falha {
		String s = p(p, param).trim();
		if (!nomeSimples(s)) throw new Falha("Nome de arquivo inválido em " + param + ": " + s);
		return s;
	}

	/** Resolves `path` (CAMPO_10, with \ or /) under the key folder; absolute paths and ".." are refused. */
	private static File pasta(File chave, String path) throws Falha {
		String norm = path.trim().replace('\\', '/');
		if (norm.startsWith("/") || norm.indexOf(':') >= 0) throw new Falha("Caminho inválido: " + path);
		File dir = chave;
		for (String seg : norm.split("/")) {
			if (seg.isEmpty() || seg.equals(".")) continue;
			if (seg.equals("..")) throw new Falha("Caminho inválido: " + path);
			dir = new File(dir, seg);
		}
		return dir;
	}

	private static String agora() {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
	}

	// ---------------------------------------------------------------- wspdamobile

	private String mobile(String m, Map<String, String> p) throws Exception {
		if (m.equals("GetStatusWS"))
			return resposta(m, "", pastaChave(p(p, "autenticacao").trim()) != null ? "OK" : RECUSADO);
		File chave = exigeChave(p);
		if (m.equals("GetXMLConfiguracao"))
			return resposta(m, "", "OK", "xml", b64gzip(configXml(chave, p).getBytes(StandardCharsets.UTF_8)));
		File dir = pasta(chave, p(p, "path"));
		switch (m) {
		case "GetFileExists": {
			File f = new File(dir, exigeNome(p, "FileType") + ".XML");
			return f.isFile() ? resposta(m, "", "existe", "tamanho", String.valueOf((f.length() + 1023) / 1024))
					: resposta(m, "", "nao existe", "tamanho", "0");
		}
		case "GetXMLFilesFromPDA": {
			byte[] dados = exportacao(le(new File(dir, exigeNome(p, "FileType") + ".XML")), chave.getName());
			return resposta(m, "", "OK", "arquivo", b64gzip(dados));
		}
		case "GetXMLFilesFromPDADroid": {
			byte[] dados = le(new File(dir, exigeNome(p, "FileType") + ".XML"));
			return resposta(m, "", "OK", "arquivo", b64gzip(particao(dados, exigeNome(p, "nomeTag"), chave.getName())));
		}
		case "RenameXMLFilesFromPDA": {
			String tipo = exigeNome(p, "FileType");
			File f = new File(dir, tipo + ".XML");
			String txt = "OK";
			if (!f.isFile()) txt = "Arquivo não encontrado: " + tipo + ".XML";
			else Files.move(f.toPath(), new File(dir, tipo + "_" + agora() + ".CAP").toPath());
			return resposta(m, "", txt, "arquivo", b64gzip(txt.getBytes(StandardCharsets.UTF_8)));
		}
		case "GetFileExists2": {
			String prefixo = exigeNome(p, "FileType");
			List<String> nomes = new ArrayList<>();
			String[] todos = dir.list();
			if (todos != null)
				for (String n : todos)
					if (n.startsWith(prefixo) && n.endsWith(".XML") && new File(dir, n).isFile()) nomes.add(n);
			nomes.sort(null);
			StringBuilder lista = new StringBuilder();
			for (String n : nomes) lista.append("<string>").append(esc(n)).append("</string>");
			String r = resposta(m, "", nomes.isEmpty() ? "nao existe" : "existe", "arquivos", "@", "quantidade",
					String.valueOf(nomes.size()));
			return r.replace("<arquivos>@</arquivos>", "<arquivos>" + lista + "</arquivos>");
		}
		case "GetFilesFreeFromPDADroid":
			return resposta(m, "", "OK", "arquivo", b64gzip(le(new File(dir, exigeNome(p, "FileName")))));
		case "RenameFilesFreeFromPDA": {
			File de = new File(dir, exigeNome(p, "nomeArqOrig"));
			File para = new File(dir, exigeNome(p, "nomeNovoArq"));
			if (!de.isFile()) return resposta(m, "", "Erro: arquivo não encontrado: " + de.getName());
			Files.move(de.toPath(), para.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return resposta(m, "", "OK");
		}
		case "PutXMLFilesFreeFromPDA": {
			String nome = exigeNome(p, "file_name");
			byte[] xml;
			try {
				xml = gunzip64(p(p, "mensagem"));
				novoParser().parse(new ByteArrayInputStream(xml));
			} catch (Exception e) {
				return resposta(m, "", "Erro: arquivo mal formado (" + e.getMessage() + ")");
			}
			dir.mkdirs();
			Files.write(new File(dir, nome + ".XML").toPath(), xml);
			return resposta(m, "", SUCESSO);
		}
		case "PutFilesFreeFromPDA": {
			String nome = exigeNome(p, "file_name");
			byte[] dados;
			try {
				dados = gunzip64(p(p, "mensagem"));
			} catch (IOException | IllegalArgumentException e) {
				return resposta(m, "", "Erro: dados inválidos (" + e.getMessage() + ")");
			}
			// Kept as a real ZIP holding one entry named file_name: the restore reads it back that way.
			ByteArrayOutputStream zip = new ByteArrayOutputStream();
			try (ZipOutputStream z = new ZipOutputStream(zip)) {
				z.putNextEntry(new ZipEntry(nome));
				z.write(dados);
				z.closeEntry();
			}
			dir.mkdirs();
			Files.write(new File(dir, nome + ".zip").toPath(), zip.toByteArray());
			return resposta(m, "", SUCESSO);
		}
		default:
			throw new Falha("Método desconhecido: " + m);
		}
	}

	private static byte[] le(File f) throws Falha, IOException {
		if (!f.isFile()) throw new Falha("Arquivo não encontrado: " + f.getName());
		return Files.readAllBytes(f.toPath());
	}

	// ---------------------------------------------------------------- configuration

	/** The setup script: create CONFIG, empty it, insert the seller's row. */
	private String configXml(File chave, Map<String, String> p) throws Exception {
		int id;
		try {
			id = Integer.parseInt(p(p, "id_vendedor").trim());
		} catch (NumberFormatException e) {
			throw new Falha("id_vendedor inválido: " + p(p, "id_vendedor"));
		}
		File f = new File(chave, "vendedores/" + id + ".properties");
		if (!f.isFile()) throw new Falha("Vendedor " + id + " não cadastrado");
		Properties v = propriedades(f);
		v.setProperty("CAMPO_3", urlDados());
		v.setProperty("CAMPO_6", chave.getName());
		for (String c : new String[] {"CAMPO_4", "CAMPO_5"})
			if (v.getProperty(c, "").trim().isEmpty()) v.setProperty(c, urlDados());
		StringBuilder criar = new StringBuilder("CREATE TABLE IF NOT EXISTS CONFIG (");
		StringBuilder cols = new StringBuilder();
		StringBuilder vals = new StringBuilder();
		for (String[] c : COLUNAS) {
			String nome = "CAMPO_" + c[0];
			String tipo = c[1].equals("T") ? "TEXT" : c[1].equals("R") ? "REAL" : "INTEGER";
			String valor = v.getProperty(nome, c[2]).trim();
			if (!c[1].equals("T")) {
				if (valor.isEmpty()) valor = c[2];
				try {
					valor = c[1].equals("R") ? String.valueOf(Double.parseDouble(valor.replace(',', '.')))
							: String.valueOf(Long.parseLong(valor));
				} catch (NumberFormatException e) {
					throw new Falha(nome + " não numérico em " + f.getName() + ": " + valor);
				}
			} else {
				valor = "'" + valor.replace("'", "''") + "'";
			}
			String sep = cols.length() == 0 ? "" : ",";
			criar.append(sep).append(nome).append(' ').append(tipo);
			cols.append(sep).append(nome);
			vals.append(sep).append(valor);
		}
		criar.append(')');
		String[] comandos = {criar.toString(), "DELETE FROM CONFIG",
				"INSERT INTO CONFIG (" + cols + ") VALUES (" + vals + ")"};
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><Configuracao>");
		for (int i = 0; i < comandos.length; i++)
			xml.append("<script><ordem>").append(i + 1).append("</ordem><tabela>CONFIG</tabela><comando>")
					.append(esc(comandos[i])).append("</comando></script>");
		return xml.append("</Configuracao>").toString();
	}

	private static Properties propriedades(File f) throws IOException {
		Properties pr = new Properties();
		try (Reader r = new InputStreamReader(Files.newInputStream(f.toPath()), StandardCharsets.UTF_8)) {
			pr.load(r);
		}
		return pr;
	}

	// ---------------------------------------------------------------- TOTAL / PARC exports

	/** A company export as sent: its DataSetConfig rows point CAMPO_3..5 at this server and carry the key. */
	private byte[] exportacao(byte[] dados, String chave) throws Exception {
		if (!new String(dados, StandardCharsets.UTF_8).contains("DataSetConfig")) return dados;
		Document d = novoParser().parse(new ByteArrayInputStream(dados));
		ajustaConfig(d, chave);
		return serializa(d);
	}

	/** One DataSet of an export: <DataSet> + the element children of the root child named tag. */
	private byte[] particao(byte[] dados, String tag, String chave) throws Exception {
		Document d = novoParser().parse(new ByteArrayInputStream(dados));
		ajustaConfig(d, chave);
		Document saida = novoParser().newDocument();
		Element raiz = saida.createElement("DataSet");
		saida.appendChild(raiz);
		for (Node n = d.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(tag)) {
				for (Node r = n.getFirstChild(); r != null; r = r.getNextSibling())
					if (r.getNodeType() == Node.ELEMENT_NODE) raiz.appendChild(saida.importNode(r, true));
				break;
			}
		return serializa(saida);
	}

	private void ajustaConfig(Document d, String chave) {
		NodeList linhas = d.getElementsByTagName("Config");
		for (int i = 0; i < linhas.getLength(); i++) {
			Element linha = (Element) linhas.item(i);
			if (!"DataSetConfig".equals(linha.getParentNode().getNodeName())) continue;
			campo(d, linha, "CAMPO_3", urlDados(), true);
			campo(d, linha, "CAMPO_4", urlDados(), false);
			campo(d, linha, "CAMPO_5", urlDados(), false);
			campo(d, linha, "CAMPO_6", chave, false);
		}
	}

	/** Sets a row's column; when !sempre only a missing or blank value is filled. */
	private static void campo(Document d, Element linha, String nome, String valor, boolean sempre) {
		Element e = null;
		for (Node n = linha.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(nome)) e = (Element) n;
		if (e == null) {
			e = d.createElement(nome);
			linha.appendChild(e);
		} else if (!sempre && !e.getTextContent().trim().isEmpty()) {
			return;
		}
		e.setTextContent(valor);
	}

	private static DocumentBuilder novoParser() throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setExpandEntityReferences(false);
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return f.newDocumentBuilder();
	}

	private static byte[] serializa(Document d) throws Exception {
		d.setXmlStandalone(true);
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
		StringWriter w = new StringWriter();
		t.transform(new DOMSource(d), new StreamResult(w));
		return w.toString().getBytes(StandardCharsets.UTF_8);
	}

	// ---------------------------------------------------------------- gzip + base64

	private static String b64gzip(byte[] dados) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
			gz.write(dados);
		}
		return Base64.getEncoder().encodeToString(out.toByteArray());
	}

	/** MIME base64 (line breaks ignored) of gzip data, unpacked. */
	private static byte[] gunzip64(String texto) throws IOException {
		byte[] gz = Base64.getMimeDecoder().decode(texto);
		try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(gz))) {
			return in.readAllBytes();
		}
	}

	// ---------------------------------------------------------------- wsutil / wspdaweb

	/** Writes the mail to <key>/outbox/<timestamp>.eml; nothing is sent and the password is not kept. */
	private String sendEmail(Map<String, String> p) throws Exception {
		File chave = exigeChave(p);
		String para = p(p, "para").trim();
		boolean valido = !para.isEmpty();
		for (String end : para.split("[;,]"))
			if (!end.trim().isEmpty() && !end.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) valido = false;
		if (!valido) return resposta("SendEmail", "", "Destinatário inválido");
		byte[] anexo = p(p, "conteudoHTML").trim().isEmpty() ? null : gunzip64(p(p, "conteudoHTML"));
		String limite = "standin-" + agora();
		StringBuilder eml = new StringBuilder();
		eml.append("Date: ").append(DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now())).append("\r\n");
		eml.append("From: ").append(linha(p(p, "de"))).append("\r\n");
		eml.append("To: ").append(linha(para)).append("\r\n");
		if (!p(p, "cc").trim().isEmpty()) eml.append("Cc: ").append(linha(p(p, "cc"))).append("\r\n");
		if (!p(p, "bcc").trim().isEmpty()) eml.append("Bcc: ").append(linha(p(p, "bcc"))).append("\r\n");
		eml.append("Subject: ").append(linha(p(p, "assunto"))).append("\r\n");
		eml.append("MIME-Version: 1.0\r\nContent-Type: multipart/mixed; boundary=\"").append(limite).append("\"\r\n\r\n");
		eml.append("--").append(limite).append("\r\nContent-Type: ")
				.append("true".equalsIgnoreCase(p(p, "bodyHtml").trim()) ? "text/html" : "text/plain")
				.append("; charset=utf-8\r\nContent-Transfer-Encoding: 8bit\r\n\r\n")
				.append(p(p, "mensagem")).append("\r\n").append(p(p, "rodape")).append("\r\n");
		if (anexo != null) {
			String nome = p(p, "nomeArquivo").trim().isEmpty() ? "pedido.xml" : linha(p(p, "nomeArquivo")).trim();
			eml.append("--").append(limite).append("\r\nContent-Type: application/xml; name=\"").append(nome)
					.append("\"\r\nContent-Disposition: attachment; filename=\"").append(nome)
					.append("\"\r\nContent-Transfer-Encoding: base64\r\n\r\n")
					.append(Base64.getMimeEncoder().encodeToString(anexo)).append("\r\n");
		}
		eml.append("--").append(limite).append("--\r\n");
		File outbox = new File(chave, "outbox");
		outbox.mkdirs();
		File f;
		synchronized (this) {
			String nome = agora();
			f = new File(outbox, nome + ".eml");
			for (int i = 1; f.exists(); i++) f = new File(outbox, nome + "_" + i + ".eml");
			Files.write(f.toPath(), eml.toString().getBytes(StandardCharsets.UTF_8));
		}
		return resposta("SendEmail", "", "Sucesso");
	}

	private static String linha(String s) {
		return s.replace('\r', ' ').replace('\n', ' ').replace("\"", "'");
	}

	private String autenticacaoEmpresa(Map<String, String> p) throws Exception {
		File chave = exigeChave(p);
		Properties e = propriedades(new File(chave, "empresa.properties"));
		// The client joins the three values with ';' and splits them again, so none may hold one.
		return resposta("AutenticacaoEmpresa", "", "OK",
				"razao_social", e.getProperty("razao_social", "").replace(';', ','),
				"url_imagem", e.getProperty("url_imagem", "").replace(';', ','),
				"url_padrao", e.getProperty("url_padrao", "").replace(';', ','));
	}

	// ---------------------------------------------------------------- CEP

	/** GET /ws/cep?cep=<8 digits>: the address from <root>/cep/<cep>.properties, resultado 0 when unknown. */
	private String cep(String query) throws IOException {
		String cep = "";
		if (query != null)
			for (String par : query.split("&"))
				if (par.startsWith("cep=")) cep = URLDecoder.decode(par.substring(4), "UTF-8").replaceAll("[-.\\s]", "");
		File f = new File(root, "cep/" + cep + ".properties");
		if (!cep.matches("\\d{8}") || !f.isFile())
			return "<?xml version=\"1.0\" encoding=\"utf-8\"?><cep><resultado>0</resultado></cep>";
		Properties c = propriedades(f);
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><cep>");
		sb.append("<resultado>").append(esc(c.getProperty("resultado", "1").trim())).append("</resultado>");
		for (String k : new String[] {"tipo_logradouro", "logradouro", "bairro", "cidade", "uf"})
			sb.append('<').append(k).append('>').append(esc(c.getProperty(k, "").trim())).append("</").append(k).append('>');
		return sb.append("</cep>").toString();
	}
}
