/*
 * Exposes one virtual file, id "besMetadata", as a zip of properties bundles that is built from
 * the repository's stored metadata bundle and merged with generated English model labels. Reading
 * streams that zip, and the file info digest is the SHA-256 of the same zip written to a
 * discarding stream. Uploads are base64-encoded into an add or modify change, and deletion issues
 * a delete change, both passed to applyChange. Creating files, setting file info, listing files
 * and reading content as an InputStream all throw.
 */
package com.valmeto.mdm.file.resourcebundles;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.base64.Base64;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.ListMetadataLabels;
import com.valmeto.mdm.file.AbstractInMETStorage;
import com.valmeto.mdm.file.FileInfo;
import com.valmeto.mdm.file.FileInfoPager;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.io.IOUtil;
import com.quanotro.mrm.repository.beans.schema.BesMetadataBundle;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeWithProperties;
import com.quanotro.mrm.repository.change.co.AddBesMetadataBundle;
import com.quanotro.mrm.repository.change.co.DeleteBesMetadataBundle;
import com.quanotro.mrm.repository.change.co.ModifyBesMetadataBundle;
import com.quanotro.sif.message.QuanotroObjectType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.ServletRequest;

import org.apache.commons.io.output.NullOutputStream;
import org.apache.log4j.Logger;
import org.bouncycastle.util.encoders.Hex;

public class ResourceBundleStorage extends AbstractInMETStorage {

	private static final Logger LOG = Logger.getLogger(ResourceBundleStorage.class);
	/**
	 * Uploads are accepted only with the "zip" extension.
	 */
	private static final Set<String> ALLOWED_FILE_EXTENSIONS = Collections.unmodifiableSet(Collections.singleton("zip"));

	public ResourceBundleStorage(StepContext stepContext) throws ReposException {
		super(stepContext);
	}

	@Override
	public FileInfo getFileInfo(String fileId) {
		validateFileId(fileId);
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
			// The whole zip is generated into a stream that discards its bytes, so the digest
			// matches what getFileContent would write for the same request, including the
			// syncWithModel parameter.
			DigestOutputStream digestOutputStream = new DigestOutputStream(new NullOutputStream(), messageDigest);
			getFileContent(fileId, digestOutputStream);
			byte[] digest = digestOutputStream.getMessageDigest().digest();
			return new FileInfo("besMetadata.zip", "BES Metadata Bundle", "application/zip", Hex.toHexString(digest));
		} catch (NoSuchAlgorithmException | IOException e) {
			throw new SipRuntimeException("SIP-55004", fileId, e.getMessage());
		}
	}

	private static void validateFileId(String fileId) {
		if (!"besMetadata".equals(fileId)) {
			throw new SipRuntimeException("SIP-55002", (Object) fileId, (Object) null);
		}
	}

	private Map<String, Properties> getBesMetadataBundles() throws IOException {
		boolean syncWithModel = isSyncWithModel();
		BesMetadataBundle besMetadataBundle = stepContext.getMrmRepository().getBesMetadataBundle();
		// When syncWithModel is requested, the stored bundle is ignored and merging starts from an
		// empty map, so the output holds generated labels only.
		Map<String, Properties> properties = (besMetadataBundle != null && !syncWithModel)
				? besMetadataBundle.getPropertiesMap() : new HashMap<String, Properties>();
		properties = syncWithModel(properties);
		if (!properties.isEmpty()) {
			return properties;
		}
		throw new SipRuntimeException("SIP-55002", "besMetadata", (Object) null);
	}

	private boolean isSyncWithModel() {
		ServletRequest request = stepContext.getHttpRequest();
		// Only the exact parameter value "true" turns syncing on; "TRUE", "1" or a missing
		// parameter leave it off.
		String syncWithModelParam = request.getParameter("syncWithModel");
		return "true".equals(syncWithModelParam);
	}

	private Map<String, Properties> syncWithModel(Map<String, Properties> properties) throws IOException {

		// Only the map is copied; the Properties objects in it are the same ones the input map
		// holds, so setProperty below changes those objects.
		Map<String, Properties> map = new HashMap<>(properties);
		if (map.isEmpty()) {
			// With no bundles, a single empty bundle named "besMetadata.properties" is created so
			// the generated labels have a place to go.
			map.put("besMetadata.properties", new Properties());
		}

		ListMetadataLabels i18n = new ListMetadataLabels(stepContext.getMrmRepository());
		try {
			//Get generated bundle for english.
			Map<String, String> generatedBundle = i18n.generate(Locale.ENGLISH);
			// Every bundle gets every generated key, and an existing value wins. Example: a bundle
			// with label.a=Foo, merged with generated label.a=Bar and label.b=null, keeps
			// label.a=Foo and gains label.b as an empty string.
			for (Properties aBundle : map.values()) {
				for (Map.Entry<String, String> entry : generatedBundle.entrySet()) {
					String value = entry.getValue();
					String oldValue = aBundle.getProperty(entry.getKey());
					if (null != oldValue) {
						value = oldValue;
					}
					aBundle.setProperty(entry.getKey(), value == null ? "" : value);
				}
			}
			return map;
		} catch (StepException e) {
			LOG.error("Problem generating BE Metadata bundle", e);
			// Generation failures are logged and rethrown as IOException, which getFileInfo then
			// reports as an error with this file id.
			throw new IOException(e);
		}
	}

	@Override
	public String createFile(FileInfo fileInfo) {
		throw new SipRuntimeException("SIP-55000");
	}

	@Override
	public void getFileContent(String fileId, OutputStream out) throws IOException {
		validateFileId(fileId);

		Map<String, Properties> bundles = getBesMetadataBundles();

		// The zip stream is finished and flushed but not closed, which leaves the caller's output
		// stream open.
		ZipOutputStream zos = new ZipOutputStream(out);

		for (Map.Entry<String, Properties> entry : bundles.entrySet()) {
			String fileName = entry.getKey();
			// Each map key becomes one zip entry name, and Properties.store also writes that name
			// as the header comment of the entry.
			zos.putNextEntry(new ZipEntry(fileName));
			entry.getValue().store(zos, fileName);
			zos.closeEntry();
		}

		zos.finish();
		zos.flush();
	}

	@Override
	public InputStream getFileContent(String fileId) throws IOException {
		throw new SipRuntimeException("SIP-55000");
	}

	@Override
	public void setFileContent(String fileId, InputStream content) throws IOException {
		validateFileId(fileId);
		BesMetadataBundle existingBundle = stepContext.getMrmRepository().getBesMetadataBundle();
		ChangeWithProperties change;
		if (existingBundle != null) {
			// Modify is chosen when a bundle already exists, otherwise Add, so one upload path
			// covers both the first upload and later replacements.
			change = new ModifyBesMetadataBundle();
		} else {
			change = new AddBesMetadataBundle();
		}
		change.setId(QuanotroObjectType.BES_METADATA_BUNDLE.makeUid("BES_METADATA_BUNDLE"));
		// The whole upload is read into memory and sent base64-encoded as the "zipBytes" property;
		// its zip structure is not checked here.
		change.setProperty("zipBytes", Base64.encodeBytes(IOUtil.readToBytes(content)));
		applyChange(change);
	}

	@Override
	public void setFileInfo(String fileId, FileInfo fileInfo) {
		throw new SipRuntimeException("SIP-55000");
	}

	@Override
	public void deleteFile(String fileId) {
		validateFileId(fileId);
		BesMetadataBundle existingBundle = stepContext.getMrmRepository().getBesMetadataBundle();
		// Deleting when no bundle is stored fails with the same error that an unknown file id
		// gets.
		if (existingBundle == null) {
			throw new SipRuntimeException("SIP-55002", (Object) fileId, (Object) null);
		}
		BasicChange change = new DeleteBesMetadataBundle();
		change.setId(QuanotroObjectType.BES_METADATA_BUNDLE.makeUid("BES_METADATA_BUNDLE"));
		applyChange(change);
	}

	@Override
	public FileInfoPager listFileInfos() {
		throw new SipRuntimeException("SIP-55000");
	}

	@Override
	public boolean mustCheckFileExtension() {
		return true;
	}

	@Override
	public Set<String> getAllowedFileExtensions() {
		return ALLOWED_FILE_EXTENSIONS;
	}
}
