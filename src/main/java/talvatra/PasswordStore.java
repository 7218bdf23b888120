/*
 * Keeps passphrases in a file with two parts: a plain header listing phrase ids, followed by an
 * encrypted part holding their texts. load reads only the header and creates StoredPassphrase
 * objects without text; tryUnlock and changePassword decrypt the rest with PBE and fill in the
 * texts of matching ids. Unlock requests arrive on the UI thread through requestPassphrase, wait
 * in pendingCallbacks and are answered together by notifyUnlocked; requestAccess blocks a
 * background thread on that same path. save and the password setters rewrite both parts; save
 * writes a temporary file that then replaces the original.
 */
package talvatra;

import java.util.concurrent.atomic.AtomicBoolean;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.util.io.NonClosingInputStream;
import com.miratra.util.io.NonClosingOutputStream;
import com.miratra.util.io.PathNames;
import com.miratra.util.io.WriterUtils;

class PasswordStore implements PassphraseAccessor, PassphraseFactory {
    static final Logger2 LOG = LoggerFactory.getLogger("sc.password");
    /**
     * Fixed salt used in every key derivation, so one password always derives the same key and a
     * file can be reopened.
     */
    private static final byte[] SALT = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Every StoredPassphrase this store knows. All reads and writes synchronize on this list,
     * because background threads use it too.
     */
    private final List phrases = new ArrayList();
    /**
     * Callbacks waiting for the current unlock attempt. They are added and cleared only on the UI
     * thread.
     */
    private final List pendingCallbacks = new ArrayList();
    private final List listeners = new ArrayList();
    /**
     * Atomic because requestAccess reads it from a background thread.
     */
    final AtomicBoolean unlocked = new AtomicBoolean();
    private final Path file;
    /**
     * The next id newPhrase hands out. It is kept in the header so ids are not reused across
     * sessions.
     */
    private int nextPhraseId;
    /**
     * Holds the master password text as set by tryUnlock or the setters; null means the empty key.
     */
    String passwordHash;

    @NotNull
    public static PasswordStore create(@NotNull Path file) {
        return new PasswordStore(file);
    }

    /**
     * Reads the header of the file, falling back to its backup copy when that read fails, and
     * returns a store that is still locked.
     */
    @NotNull
    public static PasswordStore load(@NotNull Path file) throws IOException {
        Path backupFile = BackupPaths.getBackupPath(file);
        PasswordStore store = create(file);
        // A missing file gives an empty store, and no backup is touched.
        if (!Files.isRegularFile(file)) {
            return store;
        } else {
            try (InputStream in = Files.newInputStream(file)) {
                store.nextPhraseId = readHeader(in, store.phrases, store);
                LOG.info("Read " + store.phrases.size() + " phrases from plain-text part.");
            } catch (IOException e) {
                LOG.error("Error reading '" + file + "' trying backup file '" + backupFile + "'", e);
                // Phrases added before the failure are dropped so the backup's header starts from
                // an empty list. An IOException from the backup read is not caught and reaches the
                // caller.
                store.phrases.clear();
                try (InputStream in = Files.newInputStream(backupFile)) {
                    store.nextPhraseId = readHeader(in, store.phrases, store);
                    LOG.info("Read " + store.phrases.size() + " phrases from plain-text part.");
                }

                // Returns before the copy step, so the backup is not overwritten by the file that
                // just failed to read.
                return store;
            }

            // Only after a good read is the file copied over the backup; a failed copy is only
            // logged.
            try {
                Files.createDirectories(backupFile.getParent());
                WriterUtils.copyFile(file, backupFile);
            } catch (IOException e) {
                LOG.error("Failed to write backup file '" + backupFile + "'");
            }

            return store;
        }
    }

    private PasswordStore(@NotNull Path file) {
        this.file = file;
    }

    /**
     * The accessor's form of {@link #requestPassphrase(CredentialStore, boolean, UnlockCallback)}.
     */
    @Override
    public void requestPassphrase(@Nullable CredentialStore credentials, boolean relock, @NotNull AccessCallback callback) {
        this.requestPassphrase(credentials, relock, new UnlockCallback() {
            @Override
            public void onUnlocked() {
                callback.onSuccess();
            }

            @Override
            public void onFailed() {
                callback.onFailure();
            }
        });
    }

    /**
     * Must be called on the UI thread. Each callback gets its result through notifyUnlocked,
     * whether the store was already unlocked or a full tryUnlock runs.
     */
    public void requestPassphrase(@Nullable CredentialStore credentials, boolean relock, @NotNull UnlockCallback callback) {
        ApplicationContext.assertUiThread();
        this.pendingCallbacks.add(callback);
        // only the first pending request starts the unlock, later ones are notified together with it
        if (this.pendingCallbacks.size() <= 1) {
            ApplicationContext.runLater(() -> {
                // With relock true, tryUnlock runs even when the store is already unlocked.
                if (!relock && this.unlocked.get()) {
                    this.notifyUnlocked(true);
                } else {
                    this.tryUnlock("", credentials);
                }

            });
        }
    }

    /**
     * Blocks the calling thread until a requestPassphrase started on the UI thread finishes, so it
     * must not run on the UI thread itself.
     */
    @Override
    public boolean requestAccess(@Nullable CredentialStore credentials) {
        ApplicationContext.assertNotUiThread();
        // For null or NON_INTERACTIVE credentials on a locked store, a store that needs a password
        // yields false at once instead of a request; so does an error while checking.
        if ((credentials == null || credentials == CredentialStore.NON_INTERACTIVE) && !this.unlocked.get()) {
            try {
                if (this.requiresPassword()) {
                    return false;
                }
            } catch (IOException | GeneralSecurityException e) {
                return false;
            }
        }

        // UnlockResultCallback releases the latch on both outcomes, and result becomes true only
        // in onUnlocked.
        CompletionLatch latch = new CompletionLatch(false);
        AtomicBoolean result = new AtomicBoolean();
        ApplicationContext.runLater(() -> {
            this.requestPassphrase(credentials, false, new UnlockResultCallback(this, result, latch));
        });
        latch.await();
        return result.get();
    }

    public boolean isUnlocked() {
        return this.unlocked.get();
    }

    public Path getPath() {
        return this.file;
    }

    /**
     * Takes the next free id and registers a new, unstored phrase under it. For example, with
     * nextPhraseId 5 the phrase gets id 5 and the counter becomes 6. It throws if a phrase with
     * that id is already registered.
     */
    @NotNull
    public StoredPassphrase newPhrase() {
        StoredPassphrase phrase;
        synchronized (this.phrases) {
            int id = this.nextPhraseId;
            this.nextPhraseId = Math.max(this.nextPhraseId, id + 1);
            if (findPhrase(id) != null) {
                throw new AssertionFailedException();
            }

            phrase = new StoredPassphrase(id, false, this);
            this.phrases.add(phrase);
        }

        return phrase;
    }

    @Nullable
    public StoredPassphrase findPhrase(int id) {
        synchronized (this.phrases) {
            Iterator iterator = this.phrases.iterator();

            StoredPassphrase phrase;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                phrase = (StoredPassphrase) iterator.next();
            } while (phrase.getId() != id);

            return phrase;
        }
    }

    /**
     * Returns the phrase with the id; an id that the store does not know, e.g. after the store file
     * was replaced, gets a new phrase that is not stored.
     */
    @Override
    @NotNull
    public StoredPassphrase create(int id) {
        synchronized (this.phrases) {
            StoredPassphrase phrase = findPhrase(id);
            if (phrase == null) {
                phrase = new StoredPassphrase(id, false, this);
                this.phrases.add(phrase);
                // Moves the counter past the adopted id, so newPhrase cannot hand it out again:
                // create(9) with a counter of 4 leaves the counter at 10.
                this.nextPhraseId = Math.max(this.nextPhraseId, id + 1);
            }
            return phrase;
        }
    }

    /**
     * Writes every phrase marked stored to a temporary file in the same directory, then deletes
     * the original and moves the temporary file into its place.
     */
    public void save(Set phrases) throws IOException, GeneralSecurityException {
        // Phrases are collected under the lock and written outside it, so file I/O does not hold
        // the list.
        List write = new ArrayList();
        synchronized (this.phrases) {

            for (StoredPassphrase phrase : (List<StoredPassphrase>) this.phrases) {
                Events.checkCanceled();
                if (phrase.isStored()) {
                    write.add(phrase);
                }
            }
        }

        LOG.info("Writing " + write.size() + " phrases.");
        Path backupFile = Files.createTempFile(this.file.getParent(), PathNames.getName(this.file) + "--", "backup");
        try (OutputStream out = Files.newOutputStream(backupFile)) {
            writeHeader(new NonClosingOutputStream(out), this.nextPhraseId, write);
            // While locked the phrase texts are unknown, so the encrypted bytes of the current
            // file are copied unchanged after the new header.
            if (!this.unlocked.get()) {
                // still locked: keep the existing encrypted part as it is
                try {
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    copyFileTo(this.file, buffer);
                    out.write(buffer.toByteArray());
                } catch (IOException e) {
                    LOG.error(e.getMessage(), e);
                    this.phrases.clear();
                    this.unlocked.set(false);
                    this.nextPhraseId = 0;
                    writeEncrypted(new NonClosingOutputStream(out), this.passwordHash, write);
                }
            } else {
                writeEncrypted(new NonClosingOutputStream(out), this.passwordHash, write);
            }
        }

        // The original is removed only after the temporary file is fully written and closed.
        PathNames.delete(this.file);
        PathNames.move(backupFile, this.file);
    }

    /**
     * Trial-decrypts the file into a throwaway list, so no phrase gets its text. An absent or
     * empty file also counts as a match.
     */
    public boolean verifyPassword(String password) throws IOException, GeneralSecurityException {
        ApplicationContext.assertUiThread();
        PasswordFileStatus status = decryptStore(password, this.file, new ArrayList());
        return status != PasswordFileStatus.FAILURE;
    }

    /**
     * Starts an empty store under a new password. Every phrase loses its text and stored flag, and
     * the file is rewritten with no phrases but the same id counter, so old ids stay used.
     */
    public void setMasterPassword(String password) throws IOException, GeneralSecurityException {
        // Runs first, so a password the key factory rejects throws before any state changes.
        this.validatePassword(password);
        synchronized (this.phrases) {

            for (StoredPassphrase phrase : (List<StoredPassphrase>) this.phrases) {
                phrase.setRawText((String) null);
                phrase.setStored(false);
            }
        }

        this.unlocked.set(true);
        // An empty password is kept as null, which createCipher turns into an empty key.
        this.passwordHash = StringUtil.emptyToNull(password);
        try (OutputStream out = Files.newOutputStream(this.file)) {
            writeHeader(new NonClosingOutputStream(out), this.nextPhraseId, Collections.emptyList());
            writeEncrypted(new NonClosingOutputStream(out), this.passwordHash, Collections.emptyList());
        }
    }

    /**
     * Decrypts with the current password and then rewrites the file under the new one. A wrong
     * current password returns without changing anything.
     */
    public void changePassword(@NotNull String currentPassword, @NotNull String newPassword) throws IOException, GeneralSecurityException {
        ApplicationContext.assertUiThread();
        this.validatePassword(newPassword);
        List phrases;
        synchronized (this.phrases) {
            // The copy holds the same phrase objects, so decryptStore sets the texts on the
            // store's own phrases without holding the lock.
            phrases = new ArrayList(this.phrases);
        }

        PasswordFileStatus status = decryptStore(currentPassword, this.file, phrases);
        if (status == PasswordFileStatus.FAILURE) {
            return;
        } else {
            this.unlocked.set(true);
            this.passwordHash = StringUtil.emptyToNull(newPassword);
            // Writes the file in place, not through a temporary file as save does.
            try (OutputStream out = Files.newOutputStream(this.file)) {
                writeHeader(new NonClosingOutputStream(out), this.nextPhraseId, phrases);
                writeEncrypted(new NonClosingOutputStream(out), this.passwordHash, phrases);
            }
        }
    }

    /**
     * True once the store is unlocked, has a file on disk, or has handed out any id.
     */
    public boolean isStored() {
        return this.unlocked.get() || Files.isRegularFile(this.file) || this.nextPhraseId > 0;
    }

    /**
     * Without a readable encrypted part to test, the answer depends on whether passwordHash is
     * set. Otherwise the file is decrypted with the empty key, and a failure means a password is
     * needed.
     */
    public boolean requiresPassword() throws IOException, GeneralSecurityException {
        if (this.unlocked.get() || !Files.isRegularFile(this.file) || this.nextPhraseId == 0) {
            return this.passwordHash != null;
        } else {
            PasswordFileStatus status = decryptStore((String) null, this.file, new ArrayList());
            return status == PasswordFileStatus.FAILURE;
        }
    }

    /**
     * Builds an encrypt cipher only so that key derivation throws for a password it cannot use;
     * the cipher is discarded.
     */
    public void validatePassword(String password) throws GeneralSecurityException {
        createCipher(password, 1);
    }

    void notifyUnlocked(boolean success) {
        // The list is copied and cleared before any callback runs, so a callback that calls
        // requestPassphrase again starts a new round.
        List callbacks = new ArrayList(this.pendingCallbacks);
        this.pendingCallbacks.clear();

        for (UnlockCallback callback : (List<UnlockCallback>) callbacks) {
            callback.complete(success);
        }
    }

    final void notifyListeners() {
        for (ChangeListener3 listener : (List<ChangeListener3>) this.listeners) {
            listener.onChanged();
        }
    }

    /**
     * Tries the empty key first, so a store without a master password unlocks without a prompt. It
     * then tries the candidate, and otherwise asks the user through the credentials. Every path
     * that ends here completes the pending callbacks, except those that hand over to
     * askNewMasterPassword or askMasterPassword.
     */
    void tryUnlock(String candidate, @Nullable CredentialStore credentials) {
        ApplicationContext.assertUiThread();

        try {
            List phrases;
            synchronized (this.phrases) {
                phrases = new ArrayList(this.phrases);
            }

            PasswordFileStatus status;
            try {
                // Any error in this first attempt is treated as a wrong password, so the file is
                // tried again with the candidate.
                status = decryptStore((String) null, this.file, phrases);
            } catch (Exception e) {
                status = PasswordFileStatus.FAILURE;
            }

            // An absent or empty file means no master password exists yet, so one is requested, or
            // the unlock fails when there is no CredentialStore to ask.
            if (status == PasswordFileStatus.NOT_PRESENT) {
                if (credentials == null) {
                    this.notifyUnlocked(false);
                    return;
                }

                credentials.askNewMasterPassword(this, new CreatePasswordCallback(this, credentials));
            } else if (status == PasswordFileStatus.SUCCESS) {
                this.unlocked.set(true);
                this.notifyUnlocked(true);
            } else if (credentials == null) {
                this.notifyUnlocked(false);
            } else {
                // Lets an unusable candidate throw into the catch below, which reports it as an
                // error.
                this.validatePassword(candidate);
                status = decryptStore(candidate, this.file, phrases);
                // The file was just found present and non-empty, so NOT_PRESENT is not expected
                // here.
                Preconditions.check(status == PasswordFileStatus.FAILURE || status == PasswordFileStatus.SUCCESS);
                if (status == PasswordFileStatus.SUCCESS) {
                    this.passwordHash = candidate;
                    this.unlocked.set(true);
                    this.notifyUnlocked(true);
                    this.notifyListeners();
                } else {
                    // A wrong candidate leads to another prompt; the pending callbacks stay queued
                    // until that answer arrives.
                    credentials.askMasterPassword(this, new RetryPasswordCallback(this, credentials));
                }
            }
        } catch (IOException | GeneralSecurityException e) {
            LOG.error(e.getMessage(), e);
            // reportError may rename the file, so the next unlock sees NOT_PRESENT and asks for a
            // new master password.
            this.reportError(e, credentials);
            this.notifyUnlocked(false);
        }

    }

    /**
     * Does nothing without credentials. Otherwise it shows the error and moves the file aside
     * under its own name plus ".corrupt".
     */
    void reportError(Exception e, @Nullable CredentialStore credentials) {
        if (credentials != null) {
            String message;
            // An EOFException often carries no message, so a fixed text is shown instead of an
            // empty one.
            if (e instanceof EOFException && StringUtil.isEmpty(e.getMessage())) {
                message = "Unexpected end of file";
            } else {
                message = StringUtil.nullToEmpty(e.getMessage());
            }

            credentials.showError("scPasswordFileStoreFailure", MasterPasswordTexts.passwordsTitle(), "An error has occurred while reading the passwords file", message);
            if (Files.isRegularFile(this.file)) {
                PathNames.move(this.file, PathNames.resolveSibling(this.file, PathNames.getName(this.file) + ".corrupt"));
            }
        }
    }

    /**
     * Decrypts the encrypted part of the file at path and sets the text of each phrase in the list
     * whose id appears there. Texts for ids not in the list are read and dropped.
     */
    @NotNull
    private static PasswordFileStatus decryptStore(@Nullable String password, @NotNull Path path, @NotNull List phrases) throws IOException, GeneralSecurityException {
        if (!Files.isRegularFile(path)) {
            LOG.debug("File " + PathNames.toDisplayString(path) + " is not present");
            return PasswordFileStatus.NOT_PRESENT;
        } else {
            Map phraseMap = new HashMap();

            for (StoredPassphrase phrase : (List<StoredPassphrase>) phrases) {
                phraseMap.put(phrase.getId(), phrase);
            }

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int phraseCount = copyFileTo(path, out);
            byte[] data = out.toByteArray();
            // A header with no phrases and no bytes after it counts as absent, like a missing
            // file.
            if (phraseCount == 0 && data.length == 0) {
                LOG.debug("File " + PathNames.toDisplayString(path) + " is empty");
                return PasswordFileStatus.NOT_PRESENT;
            } else {
                PasswordFileStatus status = PasswordFileStatus.FAILURE;
                // A null password becomes the empty key in createCipher.
                Cipher cipher = createCipher(password, 2);

                try {
                    try (DataInputStream in = new DataInputStream(new CipherInputStream(new ByteArrayInputStream(data), cipher))) {
                        // The first decrypted value must be the marker written by writeEncrypted;
                        // any other value means the key is wrong.
                        if (in.readLong() != 1234567890123456789L) {
                            return PasswordFileStatus.FAILURE;
                        }

                        // Reads exactly as many entries as the header lists; the zero padding
                        // after them is left unread.
                        for (int i = 0; i < phraseCount; ++i) {
                            int id = in.readInt();
                            String text = in.readUTF();
                            StoredPassphrase phrase = (StoredPassphrase) phraseMap.get(id);
                            if (phrase != null) {
                                phrase.setRawText(text);
                            }
                        }

                        status = PasswordFileStatus.SUCCESS;
                    }

                    return PasswordFileStatus.SUCCESS;
                } catch (IOException e) {
                    // a wrong password shows up as a padding failure
                    if (e.getCause() instanceof BadPaddingException) {
                        return status;
                    } else {
                        throw e;
                    }
                }
            }
        }
    }

    /**
     * Writes the plain header: a zero long, the id counter, the phrase count, an id and has-text
     * flag for each phrase, then the marker long.
     */
    private static void writeHeader(OutputStream out, int nextPhraseId, List phrases) throws IOException {
        DataOutputStream outputStream = new DataOutputStream(out);

        try {
            outputStream.writeLong(0L);
            outputStream.writeInt(nextPhraseId);
            outputStream.writeInt(phrases.size());

            for (StoredPassphrase phrase : (List<StoredPassphrase>) phrases) {
                outputStream.writeInt(phrase.getId());
                // The flag is false only for text exactly equal to ""; null text counts as
                // present.
                outputStream.writeBoolean(!"".equals(phrase.getRawText()));
            }

            outputStream.writeLong(1234567890123456789L);
        } finally {
            // The stream is flushed but not closed, so the caller can go on writing the encrypted
            // part to the same output.
            outputStream.flush();
        }

    }

    /**
     * Reads a header in writeHeader's layout into new phrases marked stored, and returns the id
     * counter. The stream passed in is closed on return.
     */
    private static int readHeader(InputStream in, List phrases, PassphraseAccessor store) throws IOException {
        DataInputStream dataIn = new DataInputStream(in);
        int nextPhraseId;
        // Closes in when done, which is why copyFileTo passes a NonClosingInputStream to keep
        // reading after the header.
        try (InputStream closing = in) {
            // The leading long is read and ignored.
            dataIn.readLong();
            nextPhraseId = dataIn.readInt();
            int phraseCount = dataIn.readInt();
            // More than 1024 entries is rejected as a sign of the wrong file format.
            if (phraseCount > 1024) {
                throw new IOException("Bad password store: Too many phrases, probably wrong file format.");
            }

            Set ids = new HashSet();
            for (int i = 0; i < phraseCount; ++i) {
                int id = dataIn.readInt();
                boolean hasText = dataIn.readBoolean();
                // A repeated id is rejected instead of creating two phrases with the same id.
                if (!ids.add(id)) {
                    throw new IOException("Bad password store: Phrase already exists.");
                }

                StoredPassphrase phrase = new StoredPassphrase(id, true, store);
                // A phrase flagged without text gets "" now, since no decryption will supply one.
                if (!hasText) {
                    phrase.setRawText("");
                }

                phrases.add(phrase);
            }

            if (dataIn.readLong() != 1234567890123456789L) {
                throw new IOException("Bad password store: Wrong file format.");
            }
        }

        return nextPhraseId;
    }

    /**
     * Writes the marker, then the id and text of each phrase, then 256 + 64 per phrase zero bytes;
     * for 3 phrases that is 448 zero bytes. A null text is written as empty.
     */
    private static void writeEncrypted(OutputStream out, String passwordHash, List phrases) throws IOException, GeneralSecurityException {
        Cipher cipher = createCipher(passwordHash, 1);
        // Closing this stream closes the CipherOutputStream, which writes the final padded block,
        // so callers pass a NonClosingOutputStream to keep their own stream open.
        try (DataOutputStream outputStream = new DataOutputStream(new CipherOutputStream(out, cipher))) {
            outputStream.writeLong(1234567890123456789L);

            for (StoredPassphrase phrase : (List<StoredPassphrase>) phrases) {
                outputStream.writeInt(phrase.getId());
                outputStream.writeUTF(StringUtil.nullToEmpty(phrase.getRawText()));
            }

            for (int i = 0; i < 256 + 64 * phrases.size(); ++i) {
                outputStream.writeByte(0);
            }

        }
    }

    // Skips the plain-text header and copies the encrypted rest of the file; returns the header's phrase count.
    private static int copyFileTo(Path file, OutputStream out) throws IOException {
        if (!Files.isRegularFile(file)) {
            return 0;
        } else {
            try (InputStream in = Files.newInputStream(file)) {
                List phrases = new ArrayList();
                PasswordStore store = create(file);
                // The header is read only to skip it and count its entries. Everything after it is
                // copied as is.
                readHeader(new NonClosingInputStream(in), phrases, store);
                WriterUtils.copy(in, out);
                int result = phrases.size();
                return result;
            }
        }
    }

    /**
     * Mode is a javax.crypto.Cipher constant: 1 for ENCRYPT_MODE, 2 for DECRYPT_MODE. Key and
     * parameters are derived the same way in both modes.
     */
    private static Cipher createCipher(@Nullable String password, int mode) throws GeneralSecurityException {
        SecretKeyFactory keyFactory;
        try {
            keyFactory = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
        } catch (ExceptionInInitializerError e) {
            throw new GeneralSecurityException(e.getCause());
        }

        // A null password derives the key from an empty char array.
        SecretKey secretKey = keyFactory.generateSecret(new PBEKeySpec(password != null ? password.toCharArray() : new char[0]));
        Cipher cipher = Cipher.getInstance("PBEWithMD5AndDES");
        cipher.init(mode, secretKey, new PBEParameterSpec(SALT, 20));
        return cipher;
    }

}
