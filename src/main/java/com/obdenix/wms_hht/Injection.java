/*
 * Builds the app's repositories and use cases from an Android Context, with plain static calls
 * instead of a dependency-injection framework. Each feature area follows one pattern. A repository
 * provider rejects a null context, gets the matching data source through its getInstance, and
 * passes that into the repository's own getInstance. Use-case providers then construct a new use
 * case around that repository on every call. The class keeps no fields, so providers can be called
 * from any screen in any order, and whether repeated calls share one repository depends only on
 * those getInstance methods.
 */
package com.obdenix.wms_hht;

import android.content.Context;
import android.support.annotation.NonNull;

import com.obdenix.wms_hht.adc.data.source.AutoResumeRemoteDataSource;
import com.obdenix.wms_hht.adc.data.source.AutoResumeRepository;
import com.obdenix.wms_hht.adc.data.source.CaptionRemoteDataSource;
import com.obdenix.wms_hht.adc.data.source.CaptionRepository;
import com.obdenix.wms_hht.adc.data.source.DashboardRemoteDataSource;
import com.obdenix.wms_hht.adc.data.source.DashboardRepository;
import com.obdenix.wms_hht.adc.data.source.Inbound_ReceiptRemoteDataSource;
import com.obdenix.wms_hht.adc.data.source.Inbound_ReceiptRepository;
import com.obdenix.wms_hht.adc.data.source.Inbound_ReturnRemoteDataSource;
import com.obdenix.wms_hht.adc.data.source.Inbound_ReturnRepository;
import com.obdenix.wms_hht.adc.data.source.InventoryRemoteDataSource;
import com.obdenix.wms_hht.adc.data.source.InventoryRepository;
import com.obdenix.wms_hht.adc.data.source.ItemImageRemoteDataSource;
import com.obdenix.wms_hht.adc.data.source.ItemImageRepository;
import com.obdenix.wms_hht.adc.data.source.LocationInfoRemoteDataSource;
import com.obdenix.wms_hht.adc.data.source.LocationInfoRepository;
import com.obdenix.wms_hht.adc.data.source.LogUploadRemoteDataSource;
import com.obdenix.wms_hht.adc.data.source.LogUploadRepository;
import com.obdenix.wms_hht.adc.data.source.LogonRemoteDataSource;
import com.obdenix.wms_hht.adc.data.source.LogonRepository;
import com.obdenix.wms_hht.adc.data.source.Outbound_PickingRemoteDataSource;
import com.obdenix.wms_hht.adc.data.source.Outbound_PickingRepository;
import com.obdenix.wms_hht.adc.data.source.Outbound_SortToPackRemoteDataSource;
import com.obdenix.wms_hht.adc.data.source.Outbound_SortToPackRepository;
import com.obdenix.wms_hht.adc.data.source.OwnerRemoteDataSource;
import com.obdenix.wms_hht.adc.data.source.OwnerRepository;
import com.obdenix.wms_hht.adc.data.source.PrintingRemoteDataSource;
import com.obdenix.wms_hht.adc.data.source.PrintingRepository;
import com.obdenix.wms_hht.adc.data.source.SerialPoolRemoteDataSource;
import com.obdenix.wms_hht.adc.data.source.SerialPoolRepository;
import com.obdenix.wms_hht.adc.data.source.StockTakeRemoteDataSource;
import com.obdenix.wms_hht.adc.data.source.StockTakeRepository;
import com.obdenix.wms_hht.adc.data.source.VersionRemoteDataSource;
import com.obdenix.wms_hht.adc.data.source.VersionRepository;
import com.obdenix.wms_hht.adc.data.source.WarehouseRemoteDataSource;
import com.obdenix.wms_hht.adc.data.source.WarehouseRepository;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.InboundReceiptGetOpenReceiptOrder;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.InboundReceiptPostPiecesDropAll;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.InboundReceiptPostPiecesDropOff;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.InboundReceiptPostPiecesReceipt;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.InboundReceiptPostReceipt;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.InboundReceiptReleaseReceiptOrder;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.InboundReceiptValidateOnhandItem;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.InboundReceiptValidateOpenReceiptOrder;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.InboundReceiptValidateReceipt;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.ReturnReceiptGetOpenReturnOrder;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.ReturnReceiptPostPiecesDropAll;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.ReturnReceiptPostPiecesDropOff;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.ReturnReceiptPostPiecesReceipt;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.ReturnReceiptPostReceipt;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.ReturnReceiptReleaseReturnOrder;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.ReturnReceiptValidateOnhandItem;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.ReturnReceiptValidateOpenReturnOrder;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.ReturnReceiptValidateReceipt;
import com.obdenix.wms_hht.adc.outbound.usecase.OutboundSortToPackGetPendingWorkOrders;
import com.obdenix.wms_hht.adc.outbound.usecase.OutboundSortToPackValidateWaveOrOrderForSorting;
import com.obdenix.wms_hht.adc.outbound.usecase.OutboundSortToPackGetItemSuggestionForSorting;
import com.obdenix.wms_hht.adc.outbound.usecase.OutboundSortToPackPostPickup;
import com.obdenix.wms_hht.adc.outbound.usecase.OutboundSortToPackPostDropOff;
import com.obdenix.wms_hht.adc.usecase.CheckSrlnoInStatusExists;
import com.obdenix.wms_hht.adc.usecase.GetShipmentSlip;
import com.obdenix.wms_hht.adc.usecase.GetCartonLabel;
import com.obdenix.wms_hht.adc.usecase.GetWaveShipmentSlip;
import com.obdenix.wms_hht.adc.usecase.GetBulkPickLabel;
import com.obdenix.wms_hht.adc.usecase.GetApkVersion;
import com.obdenix.wms_hht.adc.usecase.GetCaptions;
import com.obdenix.wms_hht.adc.usecase.GetDashboards;
import com.obdenix.wms_hht.adc.usecase.GetItemImage;
import com.obdenix.wms_hht.adc.usecase.GetItemLabel;
import com.obdenix.wms_hht.adc.usecase.GetLocationInfo;
import com.obdenix.wms_hht.adc.usecase.LogUpload;
import com.obdenix.wms_hht.adc.inventory_management.usecase.NormalMovePostDropAll;
import com.obdenix.wms_hht.adc.inventory_management.usecase.NormalMovePostDropOff;
import com.obdenix.wms_hht.adc.inventory_management.usecase.NormalMovePostPickUp;
import com.obdenix.wms_hht.adc.inventory_management.usecase.NormalMoveValidateInventory;
import com.obdenix.wms_hht.adc.inventory_management.usecase.NormalMoveValidateLocation;
import com.obdenix.wms_hht.adc.inventory_management.usecase.NormalMoveValidateOnHandItem;
import com.obdenix.wms_hht.adc.usecase.GetOwners;
import com.obdenix.wms_hht.adc.usecase.GetPrinterHistory;
import com.obdenix.wms_hht.adc.usecase.GetPrinters;
import com.obdenix.wms_hht.adc.usecase.GetWarehouses;
import com.obdenix.wms_hht.adc.usecase.Login;
import com.obdenix.wms_hht.adc.usecase.Logout;
import com.obdenix.wms_hht.adc.usecase.SavePrinterHistory;
import com.obdenix.wms_hht.adc.workorder.usecase.StockTakeGetOpenWorkQueue;
import com.obdenix.wms_hht.adc.workorder.usecase.StockTakeOccupyLocation;
import com.obdenix.wms_hht.adc.workorder.usecase.StockTakePostCount;
import com.obdenix.wms_hht.adc.workorder.usecase.StockTakeReleaseLocation;
import com.obdenix.wms_hht.adc.workorder.usecase.StockTakeReleaseWorkQueue;
import com.obdenix.wms_hht.adc.workorder.usecase.StockTakeValidateItemBarcode;
import com.obdenix.wms_hht.adc.workorder.usecase.StockTakeValidateLocation;
import com.obdenix.wms_hht.adc.workorder.usecase.StockTakeValidateOpenWorkQueue;
import com.obdenix.wms_hht.addeditprofile.domain.usecase.DeleteProfile;
import com.obdenix.wms_hht.addeditprofile.domain.usecase.GetProfile;
import com.obdenix.wms_hht.addeditprofile.domain.usecase.RegisterDevice;
import com.obdenix.wms_hht.addeditprofile.domain.usecase.SaveProfile;
import com.obdenix.wms_hht.data.source.ProfilesRepository;
import com.obdenix.wms_hht.data.source.RegisterRepository;
import com.obdenix.wms_hht.data.source.local.ProfilesLocalDataSource;
import com.obdenix.wms_hht.data.source.remote.RegisterRemoteDataSource;
import com.obdenix.wms_hht.profiles.domain.filter.FilterFactory;
import com.obdenix.wms_hht.profiles.domain.usecase.ActivateProfile;
import com.obdenix.wms_hht.profiles.domain.usecase.GetProfiles;

import static com.google.common.base.Preconditions.checkNotNull;

/**
 * Provides the production repositories and use cases.
 */
public class Injection {

    /**
     * Repository for device profiles, backed by a local data source; every profile use case below
     * reaches storage only through this provider.
     */
    public static ProfilesRepository provideProfilesRepository(@NonNull Context context) {

        // Guava's checkNotNull throws NullPointerException here on a null context, before any data
        // source sees it; @NonNull is only a lint hint and checks nothing at run time.
        checkNotNull(context);
        // Argument evaluation fixes the order: the data source instance is obtained first, then
        // handed to the repository, which never receives the Context itself.
        return ProfilesRepository.getInstance(ProfilesLocalDataSource.getInstance(context));
    }

    /**
     * Repository for device registration, built the same way but on a remote data source rather
     * than the local one used for profiles.
     */
    public static RegisterRepository provideRegisterRepository(@NonNull Context context) {

        checkNotNull(context);
        // Same order as the profiles repository: null check, data source instance, then repository
        // instance.
        return RegisterRepository.getInstance(RegisterRemoteDataSource.getInstance(context));
    }

    public static GetProfiles provideGetProfiles(@NonNull Context context) {
        // Besides the repository, GetProfiles receives a FilterFactory created fresh on each call,
        // so two GetProfiles objects from here never share a factory.
        return new GetProfiles(provideProfilesRepository(context), new FilterFactory());
    }

    /**
     * Needs no Context and only returns the handler's getInstance result; callers use it to run
     * the use-case objects the other providers build.
     */
    public static UseCaseHandler provideUseCaseHandler() {
        return UseCaseHandler.getInstance();
    }

    public static GetProfile provideGetProfile(@NonNull Context context) {
        // A new GetProfile each call; with a null context the NullPointerException comes from
        // provideProfilesRepository before this constructor runs.
        return new GetProfile(provideProfilesRepository(context));
    }

    public static SaveProfile provideSaveProfile(@NonNull Context context) {
        // Save, activate and delete, like get, all wrap the repository from
        // provideProfilesRepository, so they act on whatever store ProfilesLocalDataSource
        // reaches.
        return new SaveProfile(provideProfilesRepository(context));
    }

    public static RegisterDevice provideRegisterDevice(@NonNull Context context) {
        // RegisterDevice is the only use case in this class built on the register repository.
        return new RegisterDevice(provideRegisterRepository(context));
    }

    public static ActivateProfile provideActivateProfile(@NonNull Context context) {
        // Activation is its own use-case object; nothing in this class ties it to a prior
        // GetProfiles or SaveProfile call.
        return new ActivateProfile(provideProfilesRepository(context));
    }

    public static DeleteProfile provideDeleteProfile(@NonNull Context context) {
        return new DeleteProfile(provideProfilesRepository(context));
    }

    // *************** STOCK TAKE**********************

    public static StockTakeRepository provideStockTakeRepository(@NonNull Context context) {

        // Null check first, so StockTakeRemoteDataSource.getInstance is never called with a null
        // context; every stock-take use case below relies on this check.
        checkNotNull(context);
        return StockTakeRepository.getInstance(StockTakeRemoteDataSource.getInstance(context));
    }

    public static StockTakeGetOpenWorkQueue provideStockTakeGetOpenWorkQueue(@NonNull Context context) {
        // Each stock-take provider returns a new use case around the same repository provider; the
        // order in which a screen calls them is not enforced here.
        return new StockTakeGetOpenWorkQueue(provideStockTakeRepository(context));
    }

    public static StockTakeValidateOpenWorkQueue provideStockTakeValidateOpenWorkQueue(@NonNull Context context) {
        return new StockTakeValidateOpenWorkQueue(provideStockTakeRepository(context));
    }

    /**
     * Single-line providers from here on follow the same shape: one new use case, repository from
     * provideStockTakeRepository.
     */
    public static StockTakeValidateLocation provideStockTakeValidateLocation(@NonNull Context context) {return new StockTakeValidateLocation(provideStockTakeRepository(context));}

    public static StockTakeOccupyLocation provideStockTakeOccupyLocation(@NonNull Context context) {return new StockTakeOccupyLocation(provideStockTakeRepository(context));}

    public static StockTakeValidateItemBarcode provideStockTakeValidateItemBarcode(@NonNull Context context) {return new StockTakeValidateItemBarcode(provideStockTakeRepository(context));}

    public static StockTakePostCount provideStockTakePostCount(@NonNull Context context) {return new StockTakePostCount(provideStockTakeRepository(context));}

    /**
     * The object built and returned is a StockTakeReleaseLocation, even though the provider is
     * named for marking a location done; callers must look it up under this name.
     */
    public static StockTakeReleaseLocation provideStockTakeMarkLocationDone(@NonNull Context context) {return new StockTakeReleaseLocation(provideStockTakeRepository(context));}

    public static StockTakeReleaseWorkQueue provideStockTakeReleaseWorkQueue(@NonNull Context context) {return new StockTakeReleaseWorkQueue(provideStockTakeRepository(context));}

    public static AutoResumeRepository provideAutoResumeRepository(@NonNull Context context) {

        // No provider in this class wraps AutoResumeRepository in a use case, so callers work with
        // the repository object directly.
        checkNotNull(context);
        return AutoResumeRepository.getInstance(AutoResumeRemoteDataSource.getInstance(context));
    }

    public static CaptionRepository provideCaptionRepository(@NonNull Context context) {

        checkNotNull(context);
        // Same pattern as the other remote repositories: null check, data source instance, then
        // repository instance.
        return CaptionRepository.getInstance(CaptionRemoteDataSource.getInstance(context));
    }

    public static GetCaptions provideCaption(@NonNull Context context) {
        // Named provideCaption, but what it returns is the GetCaptions use case, not the caption
        // repository.
        return new GetCaptions(provideCaptionRepository(context));
    }

    //********************** PRINTING *******************************
    public static PrintingRepository providePrintingRepository(@NonNull Context context) {

        // Null check before the printing data source is asked for an instance; every printing use
        // case below reaches the context only through here.
        checkNotNull(context);
        return PrintingRepository.getInstance(PrintingRemoteDataSource.getInstance(context));
    }

    /**
     * The printing use cases below all go through providePrintingRepository. They share
     * whatever instance its getInstance returns.
     */
    public static GetPrinters providePrintingGetPrinters(@NonNull Context context) {
        return new GetPrinters(providePrintingRepository(context));
    }

    public static GetItemLabel providePrintingGetItemLabel(@NonNull Context context) {
        // Item labels, carton labels, bulk-pick labels and shipment slips are separate use cases,
        // so a screen printing several kinds needs one provider call per kind.
        return new GetItemLabel(providePrintingRepository(context));
    }

    public static GetPrinterHistory providePrintingGetPrinterHistory(@NonNull Context context) {
        // Reading and saving printer history are two objects from two providers; a screen that
        // needs both must call both.
        return new GetPrinterHistory(providePrintingRepository(context));
    }

    public static SavePrinterHistory providePrintingSavePrinterHistory(@NonNull Context context) {
        return new SavePrinterHistory(providePrintingRepository(context));
    }

    public static GetCartonLabel providePrintingGetCartonLabel(@NonNull Context context) {
        return new GetCartonLabel(providePrintingRepository(context));
    }

    public static GetWaveShipmentSlip providePrintingGetWaveShipmentSlip(@NonNull Context context) {
        // Wave shipment slips get their own use case rather than a mode on GetShipmentSlip.
        return new GetWaveShipmentSlip(providePrintingRepository(context));
    }

    public static GetBulkPickLabel providePrintingGetBulkPickLabel(@NonNull Context context) {
        return new GetBulkPickLabel(providePrintingRepository(context));
    }

    public static GetShipmentSlip providePrintingGetShipmentSlip(@NonNull Context context) {
        return new GetShipmentSlip(providePrintingRepository(context));
    }


//********************** RETURN RECEIPT *******************************

    public static Inbound_ReturnRepository provideInbound_ReturnRepository (@NonNull  Context context) {

        // Null check first; Inbound_ReturnRepository is the one repository behind all nine
        // return-receipt use cases that follow.
        checkNotNull(context);
        return Inbound_ReturnRepository.getInstance(Inbound_ReturnRemoteDataSource.getInstance(context));
    }


    /**
     * One-line providers below each construct a new return-receipt use case per call around the
     * repository from provideInbound_ReturnRepository.
     */
    public static ReturnReceiptValidateOnhandItem provideReturnReceiptValidateOnhandItem (@NonNull Context context) {return new ReturnReceiptValidateOnhandItem(provideInbound_ReturnRepository(context));}

    public static ReturnReceiptPostPiecesDropAll provideReturnReceiptPostPiecesDropAll(@NonNull Context context) {return new ReturnReceiptPostPiecesDropAll(provideInbound_ReturnRepository(context));}

    public static ReturnReceiptPostPiecesDropOff provideReturnReceiptPostPiecesDropOff(@NonNull Context context) {return new ReturnReceiptPostPiecesDropOff(provideInbound_ReturnRepository(context));}

    public static ReturnReceiptPostPiecesReceipt provideReturnReceiptPostPiecesReceipt(@NonNull Context context) {return new ReturnReceiptPostPiecesReceipt(provideInbound_ReturnRepository(context));}

    /**
     * Getting and validating an open return order are separate use cases; this class does not
     * enforce calling one before the other.
     */
    public static ReturnReceiptGetOpenReturnOrder provideReturnReceiptGetOpenReturnOrder(@NonNull Context context) {return new ReturnReceiptGetOpenReturnOrder(provideInbound_ReturnRepository(context));}

    public static ReturnReceiptValidateOpenReturnOrder provideReturnReceiptValidateOpenReturnOrder(@NonNull Context context) {return new ReturnReceiptValidateOpenReturnOrder(provideInbound_ReturnRepository(context));}

    public static ReturnReceiptValidateReceipt provideReturnReceiptValidateReceipt(@NonNull Context context){return new ReturnReceiptValidateReceipt(provideInbound_ReturnRepository(context));}

    public static ReturnReceiptPostReceipt provideReturnReceiptPostReceipt(@NonNull Context context){return new ReturnReceiptPostReceipt(provideInbound_ReturnRepository(context));}

    /**
     * Releasing a return order is its own use case, again around the same repository provider as
     * the calls that opened and posted to it.
     */
    public static ReturnReceiptReleaseReturnOrder provideReturnReceiptReleaseReturnOrder(@NonNull Context context){return new ReturnReceiptReleaseReturnOrder(provideInbound_ReturnRepository(context));}


    //********************** INBOUND RECEIPT ***************************
    public static Inbound_ReceiptRepository provideInbound_ReceiptRepository (@NonNull  Context context) {

        // Null check first; Inbound_ReceiptRepository backs all nine inbound-receipt use cases
        // that follow.
        checkNotNull(context);
        return Inbound_ReceiptRepository.getInstance(Inbound_ReceiptRemoteDataSource.getInstance(context));
    }


    public static InboundReceiptGetOpenReceiptOrder provideInboundReceiptGetOpenOrder(@NonNull Context context) {
        // Provider names here shorten the type names, for example
        // provideInboundReceiptGetOpenOrder returns an InboundReceiptGetOpenReceiptOrder; validate
        // and release follow the same naming.
        return new InboundReceiptGetOpenReceiptOrder(provideInbound_ReceiptRepository(context));
    }

    public static InboundReceiptValidateOpenReceiptOrder provideInboundReceiptValidateOpenOrder(@NonNull Context context) {return new InboundReceiptValidateOpenReceiptOrder(provideInbound_ReceiptRepository(context));}

    public static InboundReceiptValidateReceipt provideInboundReceiptValidateReceipt(@NonNull Context context) {return new InboundReceiptValidateReceipt(provideInbound_ReceiptRepository(context));}

    public static InboundReceiptValidateOnhandItem provideInboundReceiptValidateOnhandItem(@NonNull Context context) {return new InboundReceiptValidateOnhandItem(provideInbound_ReceiptRepository(context));}

    public static InboundReceiptPostReceipt provideInboundReceiptPostReceipt(@NonNull Context context) {return new InboundReceiptPostReceipt(provideInbound_ReceiptRepository(context));}

    /**
     * Drop-off, pieces receipt and drop-all are separate objects, though they share one repository
     * provider with the receipt and validation use cases above.
     */
    public static InboundReceiptPostPiecesDropOff provideInboundReceiptPostPiecesDropOff(@NonNull Context context) {return new InboundReceiptPostPiecesDropOff(provideInbound_ReceiptRepository(context));}

    public static InboundReceiptPostPiecesReceipt provideInboundReceiptPostPiecesReceipt(@NonNull Context context) {return new InboundReceiptPostPiecesReceipt(provideInbound_ReceiptRepository(context));}

    public static InboundReceiptPostPiecesDropAll provideInboundReceiptPostPiecesDropAll(@NonNull Context context) {return new InboundReceiptPostPiecesDropAll(provideInbound_ReceiptRepository(context));}

    public static InboundReceiptReleaseReceiptOrder provideInboundReceiptReleaseOrder(@NonNull Context context) {return new InboundReceiptReleaseReceiptOrder(provideInbound_ReceiptRepository(context));}


    //********************** WAREHOUSE ******************************

    public static WarehouseRepository provideWarehouseRepository(@NonNull Context context) {

        // Null check before WarehouseRemoteDataSource.getInstance; same construction order as
        // every other remote repository here.
        checkNotNull(context);
        return WarehouseRepository.getInstance(WarehouseRemoteDataSource.getInstance(context));
    }

    public static GetWarehouses provideGetWarehouseSelection(@NonNull Context context) {
        // Named for warehouse selection, but it returns the GetWarehouses use case around the
        // warehouse repository.
        return new GetWarehouses(provideWarehouseRepository(context));
    }

    public static OwnerRepository provideOwnerRepository(@NonNull Context context) {
        // Owner repository, built like the warehouse one: null check, data source, repository.
        checkNotNull(context);
        return OwnerRepository.getInstance(OwnerRemoteDataSource.getInstance(context));
    }

    public static GetOwners provideGetOwnerSelection(@NonNull Context context){
        // Named for owner selection; returns the GetOwners use case.
        return new GetOwners(provideOwnerRepository(context));
    }

    /**
     * Returned directly to callers (LoginedFragment); provideGetDashboards wraps it in a use case.
     */
    public static DashboardRepository provideDashboardRepository(@NonNull Context context) {
        // Null check before the dashboard data source is created or fetched.
        checkNotNull(context);
        return DashboardRepository.getInstance(DashboardRemoteDataSource.getInstance(context));
    }

    public static GetDashboards provideGetDashboards(@NonNull Context context) {
        // Wraps the same repository provider, so repository users and GetDashboards users reach
        // the data source through the same getInstance calls.
        return new GetDashboards(provideDashboardRepository(context));
    }

    public static LogonRepository provideLogonRepository(@NonNull Context context) {
        // Login and Logout both depend on this one provider rather than having separate
        // repositories.
        checkNotNull(context);
        return LogonRepository.getInstance(LogonRemoteDataSource.getInstance(context));
    }

    public static Login provideLogonLogin(@NonNull Context context) {
        // A new Login object on each call, around the logon repository.
        return new Login(provideLogonRepository(context));
    }

    public static Logout provideLogonLogout(@NonNull Context context) {
        // Logout is a separate object from Login; state linking a login to its logout must live in
        // the repository or elsewhere, not here.
        return new Logout(provideLogonRepository(context));
    }

    public static VersionRepository provideVersionRepository(@NonNull Context context) {
        // Version repository, built with the same null-check and getInstance sequence.
        checkNotNull(context);
        return VersionRepository.getInstance(VersionRemoteDataSource.getInstance(context));
    }

    public static GetApkVersion provideGetApkVersion(@NonNull Context context) {
        // GetApkVersion is the only use case here around the version repository.
        return new GetApkVersion(provideVersionRepository(context));
    }

    public static LogUploadRepository provideLogUploadRepository(@NonNull Context context) {
        checkNotNull(context);
        // Log-upload repository; the Context reaches LogUploadRemoteDataSource only after the null
        // check.
        return LogUploadRepository.getInstance(LogUploadRemoteDataSource.getInstance(context));
    }

    public static LogUpload provideLogUpload(@NonNull Context context) {return new LogUpload(provideLogUploadRepository(context));}

    /**
     * Location-info repository, same construction sequence as the others.
     */
    public static LocationInfoRepository provideLocationInfoRepository(@NonNull Context context) {
        checkNotNull(context);
        return LocationInfoRepository.getInstance(LocationInfoRemoteDataSource.getInstance(context));
    }

    public static GetLocationInfo provideGetLocationInfo(@NonNull Context context) {
        return new GetLocationInfo(provideLocationInfoRepository(context));
    }

    public static ItemImageRepository provideItemImageRepository(@NonNull Context context) {
        // Item-image repository; GetItemImage below is its only use case in this class.
        checkNotNull(context);
        return ItemImageRepository.getInstance(ItemImageRemoteDataSource.getInstance(context));
    }
    public static GetItemImage provideGetItemImage(@NonNull Context context) {
        return new GetItemImage(provideItemImageRepository(context));
    }

    public static InventoryRepository provideInventoryRepository(@NonNull Context context) {
        // Null check first; InventoryRepository backs all six normal-move use cases that follow.
        checkNotNull(context);
        return InventoryRepository.getInstance(InventoryRemoteDataSource.getInstance(context));
    }

    /**
     * Validation of location, inventory and on-hand item, and posting of pick-up, drop-off and
     * drop-all, are each separate objects around this one repository provider.
     */
    public static NormalMoveValidateLocation provideNormalMoveValidateLocation(@NonNull Context context) {return new NormalMoveValidateLocation(provideInventoryRepository(context));}

    public static NormalMoveValidateInventory provideNormalMoveValidateInventory(@NonNull Context context) {return new NormalMoveValidateInventory(provideInventoryRepository(context));}

    public static NormalMoveValidateOnHandItem provideNormalMoveValidateOnHandItem(@NonNull Context context) {return new NormalMoveValidateOnHandItem(provideInventoryRepository(context));}

    public static NormalMovePostPickUp provideNormalMovePostPickUp(@NonNull Context context) {return new NormalMovePostPickUp(provideInventoryRepository(context));}

    public static NormalMovePostDropOff provideNormalMovePostDropOff(@NonNull Context context) {return new NormalMovePostDropOff(provideInventoryRepository(context));}

    public static NormalMovePostDropAll provideNormalMovePostDropAll(@NonNull Context context) {return new NormalMovePostDropAll(provideInventoryRepository(context));}

    public static Outbound_SortToPackRepository provideOutboundSortToPackRepository(@NonNull Context context) {
        // Null check first; the sort-to-pack repository backs the five use cases that follow.
        checkNotNull(context);
        return Outbound_SortToPackRepository.getInstance(Outbound_SortToPackRemoteDataSource.getInstance(context));
    }

    public static OutboundSortToPackGetPendingWorkOrders provideOutboundSortToPackGetPendingWorkOrders(@NonNull Context context) {
        // Pending work orders, wave or order validation, item suggestion, pickup and drop-off each
        // get their own new use case per call.
        return new OutboundSortToPackGetPendingWorkOrders(provideOutboundSortToPackRepository(context));
    }

    public static OutboundSortToPackValidateWaveOrOrderForSorting provideOutboundSortToPackValidateWaveOrOrderForSorting(@NonNull Context context) {
        return new OutboundSortToPackValidateWaveOrOrderForSorting(provideOutboundSortToPackRepository(context));
    }

    public static OutboundSortToPackGetItemSuggestionForSorting provideOutboundSortToPackGetItemSuggestionForSorting(@NonNull Context context) {
        return new OutboundSortToPackGetItemSuggestionForSorting(provideOutboundSortToPackRepository(context));
    }

    public static OutboundSortToPackPostPickup provideOutboundSortToPackPostPickup(@NonNull Context context) {
        return new OutboundSortToPackPostPickup(provideOutboundSortToPackRepository(context));
    }

    public static OutboundSortToPackPostDropOff provideOutboundSortToPackPostDropOff(@NonNull Context context) {
        return new OutboundSortToPackPostDropOff(provideOutboundSortToPackRepository(context));
    }


    //********************** PICKING *******************************
    public static Outbound_PickingRepository providePickingRepository(@NonNull Context context) {

        // Picking repository; in this class only one use case, the other-item inventory lookup, is
        // built on it.
        checkNotNull(context);
        return Outbound_PickingRepository.getInstance(Outbound_PickingRemoteDataSource.getInstance(context));
    }

    public static com.obdenix.wms_hht.adc.outbound.usecase.OutboundPickingGetOtherItemInventory provideOutboundPickingGetOtherItemInventory(@NonNull Context context) {
        // Written with its fully qualified type name because OutboundPickingGetOtherItemInventory
        // is not among the imports.
        return new com.obdenix.wms_hht.adc.outbound.usecase.OutboundPickingGetOtherItemInventory(providePickingRepository(context));
    }

    public static SerialPoolRepository provideSerialPoolRepository(@NonNull Context context) {
        // Serial-pool repository, built with the same null check and getInstance sequence as the
        // others.
        checkNotNull(context);
        return SerialPoolRepository.getInstance(SerialPoolRemoteDataSource.getInstance(context));
    }

    public static CheckSrlnoInStatusExists provideCheckSrlnoInStatusExists(@NonNull Context context) {
        // CheckSrlnoInStatusExists is the only use case here that uses the serial-pool repository.
        return new CheckSrlnoInStatusExists(provideSerialPoolRepository(context));
    }


}
