/*
 * Registers every custom payload of the mod with NeoForge on one registrar versioned "1". Each
 * entry binds a payload's type id, its stream codec and a lambda that forwards to that payload's
 * static handle method. The payload classes therefore hold all encoding and behaviour, and this
 * class only wires them in. Twenty-two payloads travel client to server and four travel server to
 * client: the journey guide, the photo album, slot unlocks and photo chunks. A new payload needs
 * one more call here, and a payload missing from this list is never wired to its codec or handler.
 */
package net.vellezo.fotogenic.network;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class ModNetwork {
    /**
     * Receives the NeoForge registration event and does all its work on the registrar that event
     * hands out; it keeps no state of its own.
     */
    public static void registerPayloads(final RegisterPayloadHandlersEvent event) {
        // Client and server negotiate on this version string. If the two sides register these
        // payloads under different versions they will not agree on them, so this is the value to
        // change when any payload's wire format changes.
        final PayloadRegistrar registrar = event.registrar("1");
        // playToServer entries are decoded and handled on the server. The handlers shown for these
        // payloads defer their work with enqueueWork, so it runs on the main server thread.
        registrar.playToServer(
                TakePhotoPayload.TYPE,
                TakePhotoPayload.STREAM_CODEC,
                (payload, context) -> TakePhotoPayload.handle(payload, context)
        );
        registrar.playToServer(
                ToggleFlashPayload.TYPE,
                ToggleFlashPayload.STREAM_CODEC,
                (payload, context) -> ToggleFlashPayload.handle(payload, context)
        );
        registrar.playToServer(
                DeletePhotoPayload.TYPE,
                DeletePhotoPayload.STREAM_CODEC,
                (payload, context) -> DeletePhotoPayload.handle(payload, context)
        );
        registrar.playToServer(
                CycleAperturePayload.TYPE,
                CycleAperturePayload.STREAM_CODEC,
                (payload, context) -> CycleAperturePayload.handle(payload, context)
        );
        registrar.playToServer(
                RingLightUpdatePayload.TYPE,
                RingLightUpdatePayload.STREAM_CODEC,
                (payload, context) -> RingLightUpdatePayload.handle(payload, context)
        );
        registrar.playToServer(
                EjectCardPayload.TYPE,
                EjectCardPayload.STREAM_CODEC,
                (payload, context) -> EjectCardPayload.handle(payload, context)
        );
        // Printing is checked entirely in PrintPhotoPayload.handle: first reach, then the
        // computer's gallery, then the search for the nearest ready printer.
        registrar.playToServer(
                PrintPhotoPayload.TYPE,
                PrintPhotoPayload.STREAM_CODEC,
                (payload, context) -> PrintPhotoPayload.handle(payload, context)
        );
        registrar.playToServer(
                DeleteCardPhotoPayload.TYPE,
                DeleteCardPhotoPayload.STREAM_CODEC,
                (payload, context) -> DeleteCardPhotoPayload.handle(payload, context)
        );
        registrar.playToServer(
                TransferPhotoPayload.TYPE,
                TransferPhotoPayload.STREAM_CODEC,
                (payload, context) -> TransferPhotoPayload.handle(payload, context)
        );
        registrar.playToServer(
                ReorderPhotoPayload.TYPE,
                ReorderPhotoPayload.STREAM_CODEC,
                (payload, context) -> ReorderPhotoPayload.handle(payload, context)
        );
        registrar.playToServer(
                RenamePhotoPayload.TYPE,
                RenamePhotoPayload.STREAM_CODEC,
                (payload, context) -> RenamePhotoPayload.handle(payload, context)
        );
        registrar.playToServer(
                RenameCardPayload.TYPE,
                RenameCardPayload.STREAM_CODEC,
                (payload, context) -> RenameCardPayload.handle(payload, context)
        );
        registrar.playToServer(
                SaveEditedPhotoPayload.TYPE,
                SaveEditedPhotoPayload.STREAM_CODEC,
                (payload, context) -> SaveEditedPhotoPayload.handle(payload, context)
        );
        registrar.playToServer(
                MountCameraPayload.TYPE,
                MountCameraPayload.STREAM_CODEC,
                (payload, context) -> MountCameraPayload.handle(payload, context)
        );
        registrar.playToServer(
                SetTripodAimPayload.TYPE,
                SetTripodAimPayload.STREAM_CODEC,
                (payload, context) -> SetTripodAimPayload.handle(payload, context)
        );
        registrar.playToServer(
                CycleSettingPayload.TYPE,
                CycleSettingPayload.STREAM_CODEC,
                (payload, context) -> CycleSettingPayload.handle(payload, context)
        );
        registrar.playToServer(
                ReportPhotoSubjectsPayload.TYPE,
                ReportPhotoSubjectsPayload.STREAM_CODEC,
                (payload, context) -> ReportPhotoSubjectsPayload.handle(payload, context)
        );
        registrar.playToServer(
                UnlockComputerSlotPayload.TYPE,
                UnlockComputerSlotPayload.STREAM_CODEC,
                (payload, context) -> UnlockComputerSlotPayload.handle(payload, context)
        );
        // playToClient entries are handled on the client, which is where handlers such as this one
        // open client screens.
        registrar.playToClient(
                OpenJourneyGuidePayload.TYPE,
                OpenJourneyGuidePayload.STREAM_CODEC,
                (payload, context) -> OpenJourneyGuidePayload.handle(payload, context)
        );
        registrar.playToClient(
                OpenPhotoAlbumPayload.TYPE,
                OpenPhotoAlbumPayload.STREAM_CODEC,
                (payload, context) -> OpenPhotoAlbumPayload.handle(payload, context)
        );
        registrar.playToServer(
                AddLoosePhotosPayload.TYPE,
                AddLoosePhotosPayload.STREAM_CODEC,
                (payload, context) -> AddLoosePhotosPayload.handle(payload, context)
        );
        registrar.playToServer(
                RemoveAlbumPhotoPayload.TYPE,
                RemoveAlbumPhotoPayload.STREAM_CODEC,
                (payload, context) -> RemoveAlbumPhotoPayload.handle(payload, context)
        );
        registrar.playToClient(
                SlotUnlockedPayload.TYPE,
                SlotUnlockedPayload.STREAM_CODEC,
                (payload, context) -> SlotUnlockedPayload.handle(payload, context)
        );
        // The upload, request and chunk payloads make up the photo file transfer. Clients push PNG
        // bytes in slices with PhotoUploadPayload and ask for a stored photo by name with
        // PhotoRequestPayload. The server answers with PhotoChunkPayload slices.
        registrar.playToServer(
                PhotoUploadPayload.TYPE,
                PhotoUploadPayload.STREAM_CODEC,
                (payload, context) -> PhotoUploadPayload.handle(payload, context)
        );
        registrar.playToServer(
                PhotoRequestPayload.TYPE,
                PhotoRequestPayload.STREAM_CODEC,
                (payload, context) -> PhotoRequestPayload.handle(payload, context)
        );
        // PhotoChunkPayload is the reply to PhotoRequestPayload and is sent only to the player who
        // asked.
        registrar.playToClient(
                PhotoChunkPayload.TYPE,
                PhotoChunkPayload.STREAM_CODEC,
                (payload, context) -> PhotoChunkPayload.handle(payload, context)
        );
    }
}
